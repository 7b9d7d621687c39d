/*
 * On dialog cancel, drops the activity's lowBatteryDialog reference and resets lastBatteryState to
 * null, so both fields are always cleared together.
 */
package com.obmelio.jp.newremote.view.main;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    DialogCancelListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.lowBatteryDialog=null;
        activity.lastBatteryState=null;
    }
}
