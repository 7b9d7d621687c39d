/*
 * Handles a tab button click by asking the settings controller to select that button's tab with a
 * new ParameterPage. The clicked view must be a Button, or the cast fails.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;
import android.widget.Button;

/**
 * tab button listener
 */

class DistanceTabListener implements View.OnClickListener {

    final McaccSettingsController owner;

    DistanceTabListener(McaccSettingsController owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        this.owner.selectTab(
            (Button) v,
            new ParameterPage(
                this.owner.activityRef,
                this.owner.remoteSession));
    }
}
