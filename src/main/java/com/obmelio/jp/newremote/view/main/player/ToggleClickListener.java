/*
 * Click handler that resets the seek bar held by its SeekController owner, reading the field at
 * click time.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final SeekController owner;

    ToggleClickListener(SeekController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.seekBar.reset();
    }
}
