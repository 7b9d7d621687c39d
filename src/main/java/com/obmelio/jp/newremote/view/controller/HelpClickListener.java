/*
 * Click handler for the help button that opens the remote help screen for the activity's current
 * device, read at click time.
 */
package com.obmelio.jp.newremote.view.controller;

import android.view.View;

import com.obmelio.jp.newremote.Navigator;

class HelpClickListener implements View.OnClickListener {
    final ControllerActivity activity;

    HelpClickListener(ControllerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Navigator.navigate(activity, ControllerActivity.ControlType.DEVICE_REMOTE_HELP, activity.currentDevice);
    }
}
