/*
 * Short-click handler for a preset slot: it recalls the stored preset when the slot holds one, and
 * otherwise shows the not-saved dialog.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;

import com.obmelio.jp.newremote.view.popup.PresetDialogs;

class PresetButtonClickListener implements View.OnClickListener {
    final PersonalPresetView.PersonalPresetButton presetButton;

    PresetButtonClickListener(PersonalPresetView.PersonalPresetButton presetButton) {
        this.presetButton=presetButton;
    }

    @Override
    public void onClick(View v) {
        if (presetButton.presetSelection.isPresetSet(presetButton.index)) {
            presetButton.presetSelection.recallPreset(presetButton.index);
        } else {
            // The activity comes from a weak reference, so get() returns null if it has been
            // collected.
            PresetDialogs.showNotSavedDialog(presetButton.outer.activityRef.get());
        }
    }
}
