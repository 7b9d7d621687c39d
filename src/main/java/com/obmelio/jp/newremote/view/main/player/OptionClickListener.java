/*
 * Click handler that calls tuneDown on the owning radio tuner panel's presetInfo each time its
 * view is clicked.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class OptionClickListener implements View.OnClickListener {

    final RadioTunerPanel owner;

    OptionClickListener(RadioTunerPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.presetInfo.tuneDown();
    }
}
