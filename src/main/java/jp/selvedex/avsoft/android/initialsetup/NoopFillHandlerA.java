/*
 * Leaves the result object exactly as given, adding no value.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class NoopFillHandlerA extends WebViewActivity.Property {

    NoopFillHandlerA(WebViewActivity activity, String event) {
        super(event);
        this.activity = activity;
    }

    @Override
    void fill(JSONObject result) {}

    final WebViewActivity activity;

}
