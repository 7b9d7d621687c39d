/*
 * Shows update information on click, depending on the navigator mode of the current device's host.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;

class ModeClickListener implements View.OnClickListener {
    final MainActivity activity;

    ModeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This needs a non-null currentDevice. Only the Have and ShouldShow modes act; every other
        // mode makes the click do nothing.
        switch (this.activity.currentDevice.getHost().getNavigatorMode()) {
            case Have:
            case ShouldShow:
                this.activity.showUpdateInfo();
                break;
        }
    }
}
