/*
 * Publishes the JSON form of the activity's getAreas() result under value.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class ProductCodeHandler extends WebViewActivity.Property {

    ProductCodeHandler(WebViewActivity activity, String event) {
        super(event);
        this.activity = activity;
    }

    @Override
    void fill(JSONObject result) {
        JavascriptDriver.putObject(result, "value", activity.getAreas().toJson());
    }

    final WebViewActivity activity;

}
