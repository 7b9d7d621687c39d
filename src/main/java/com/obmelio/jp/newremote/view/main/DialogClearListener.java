/*
 * Button-click counterpart of DialogCancelListener: any button press, whichever `which` it
 * reports, clears lowBatteryDialog and lastBatteryState on the activity.
 */
package com.obmelio.jp.newremote.view.main;

import android.content.DialogInterface;

class DialogClearListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogClearListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.lowBatteryDialog=null;
        activity.lastBatteryState=null;
    }
}
