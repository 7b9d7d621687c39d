/*
 * Ties a fixed preset index to a dialog click, so that a press stores that preset through the
 * given PresetMemory.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.audio.AudioSettings;

class DialogItemClickListener implements DialogInterface.OnClickListener {
    final AudioSettings.PresetMemory callback;
    final int which;

    DialogItemClickListener(AudioSettings.PresetMemory presetMemory, int i) {
        this.callback = presetMemory;
        this.which = i;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The index captured at construction is used, and the clicked position passed to this
        // method is ignored.
        callback.storePreset(which);
    }
}
