/*
 * Publishes the SSIDs from the last Wi-Fi scan as the value array. Without a session, the array
 * holds only the fixed literal THISISSSID.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.net.wifi.ScanResult;

import org.json.JSONArray;
import org.json.JSONObject;

final class WifiScanResultsHandler extends WebViewActivity.Property {

    WifiScanResultsHandler(WebViewActivity activity, String event) {
        super(event);
        this.activity = activity;
    }

    @Override
    void fill(JSONObject result) {
        JSONArray scanResult = new JSONArray();

        if (activity.session != null) {
            // SSIDs keep the scan's order, and duplicates are kept, since nothing filters them.
            for (ScanResult wifi : activity.getWifiManager().getScanResults()) {
                scanResult.put(wifi.SSID);
            }
        } else {
            scanResult.put("THISISSSID");
        }

        JavascriptDriver.putArray(result, "value", scanResult);
    }

    final WebViewActivity activity;

}
