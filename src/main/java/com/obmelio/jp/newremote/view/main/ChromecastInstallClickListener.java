/*
 * Wires a dialog button so that a click passes the activity and one fixed package name to
 * ExternalAppUtils.openAppOrMarket.
 */
package com.obmelio.jp.newremote.view.main;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class ChromecastInstallClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ChromecastInstallClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ExternalAppUtils.openAppOrMarket(this.activity, "com.google.android.apps.chromecast.app");
    }
}
