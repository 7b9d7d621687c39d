/*
 * Supplies the current Wi-Fi SSID as the value property.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class CurrentSsidHandler extends WebViewActivity.Property {

    CurrentSsidHandler(WebViewActivity activity, String event) {
        super(event);
        this.activity = activity;
    }

    @Override
    void fill(JSONObject result) {
        // Without a session, the fixed literal THISISSSID is reported instead of querying the
        // device.
        String value = activity.session != null
                ? activity.getCurrentSsid()
                : "THISISSSID";
        JavascriptDriver.putString(result, "value", value);
    }

    final WebViewActivity activity;

}
