/*
 * Property that fills the JSON reply's "value" key with the version string that the owning
 * WebViewActivity returns from getAppVersion.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class ActivityValueHandler extends WebViewActivity.Property {
  final WebViewActivity activity;

  ActivityValueHandler(WebViewActivity webviewactivity, String s) {
    super(s);
    activity = webviewactivity;
  }

  @Override
  void fill(JSONObject jsonobject) {
    JsonHelper.putString(jsonobject, "value", activity.getAppVersion());
  }
}
