/*
 * Reports value true when either the Wi-Fi or the mobile network is connected.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

final class NetworkStateHandler extends WebViewActivity.Property {

    NetworkStateHandler(WebViewActivity activity, String event) {
        super(event);
        this.activity = activity;
    }

    @Override
    void fill(JSONObject result) {
        // Each type is queried separately. For example, Wi-Fi connected and mobile absent gives
        // true, while both disconnected gives false.
        NetworkInfo wifiInfo = activity.getConnectivityManager().getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);
        NetworkInfo cellInfo = activity.getConnectivityManager().getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);

        // devices without a given network type report null for it
        boolean status = (wifiInfo != null && wifiInfo.isConnected())
                || (cellInfo != null && cellInfo.isConnected());
        JavascriptDriver.putBoolean(result, "value", status);
    }

    final WebViewActivity activity;

}
