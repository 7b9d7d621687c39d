/*
 * Reports value true exactly when the activity says no permission setup is needed, regardless of
 * actual connectivity.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class NetworkOnlineHandler extends WebViewActivity.Property {

    NetworkOnlineHandler(WebViewActivity activity, String event) {
        super(event);
        this.activity = activity;
    }

    @Override
    void fill(JSONObject result) {
        boolean status = !activity.needsPermissionSetup();
        JavascriptDriver.putBoolean(result, "value", status);
    }

    final WebViewActivity activity;

}
