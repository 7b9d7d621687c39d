/*
 * Turns system network broadcasts into activity notifications. A connectivity change re-reads the
 * current SSID and reports it. New scan results mark the SSID list as changed. Any other action is
 * ignored.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

class NetworkChangeReceiver extends BroadcastReceiver {

    NetworkChangeReceiver(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            activity.notifySsidChanged(activity.getCurrentSsid());
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            activity.notifySsidListChanged();
        }
    }

    final WebViewActivity activity;

}
