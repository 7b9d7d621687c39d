/*
 * Click handler that calls cycleChannel on the remote control of the activity's sideDrawerFrame
 * and does not use the clicked view.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;

class GroupEditSaveListener implements View.OnClickListener {
    final GroupEditActivity activity;

    GroupEditSaveListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sideDrawerFrame.getRemoteControl().cycleChannel();
    }
}
