/*
 * Property that writes the boolean false under "value" each time it is filled, whatever activity
 * it holds.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class FalseValueHandler extends WebViewActivity.Property {
  final WebViewActivity activity;

  FalseValueHandler(WebViewActivity webviewactivity, String s) {
    super(s);
    activity = webviewactivity;
  }

  @Override
  void fill(JSONObject jsonobject) {
    JsonHelper.putBoolean(jsonobject, "value", false);
  }
}
