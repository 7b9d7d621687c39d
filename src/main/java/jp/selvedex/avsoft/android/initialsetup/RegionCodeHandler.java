/*
 * Reports the session's app name as value.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class RegionCodeHandler extends WebViewActivity.Property {

    RegionCodeHandler(WebViewActivity activity, String event) {
        super(event);
        this.activity = activity;
    }

    @Override
    void fill(JSONObject result) {
        // Without a session, a fixed app name literal is reported instead.
        String value = activity.session != null
                ? activity.session.getAppName()
                : "pioneer";
        JavascriptDriver.putString(result, "value", value);
    }

    final WebViewActivity activity;

}
