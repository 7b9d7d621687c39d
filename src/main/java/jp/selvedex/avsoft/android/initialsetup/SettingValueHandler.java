/*
 * Publishes the string from the activity's readNotice under value.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class SettingValueHandler extends WebViewActivity.Property {

    SettingValueHandler(WebViewActivity activity, String event) {
        super(event);
        this.activity = activity;
    }

    @Override
    void fill(JSONObject result) {
        JavascriptDriver.putString(result, "value", activity.readNotice());
    }

    final WebViewActivity activity;

}
