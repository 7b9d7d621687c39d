/*
 * Publishes the activity's getOrientation() result under value.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class ModelNameHandler extends WebViewActivity.Property {

    ModelNameHandler(WebViewActivity activity, String event) {
        super(event);
        this.activity = activity;
    }

    @Override
    void fill(JSONObject result) {
        JavascriptDriver.putString(result, "value", activity.getOrientation());
    }

    final WebViewActivity activity;
}
