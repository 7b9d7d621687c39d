/*
 * Handles a tab button click by asking the settings controller to select that tab with a fresh
 * GroupDelayPage. The page is built from the owner, its activity reference and its remote session.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;
import android.widget.Button;

/**
 * tab button listener
 */

class ListTabListener implements View.OnClickListener {

    final McaccSettingsController owner;

    ListTabListener(McaccSettingsController owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        this.owner.selectTab(
            (Button) v,
            new GroupDelayPage(
                this.owner.activityRef,
                this.owner,
                this.owner.remoteSession));
    }

}
