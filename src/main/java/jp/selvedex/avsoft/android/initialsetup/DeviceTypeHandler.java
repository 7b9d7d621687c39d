/*
 * Property that always reports the fixed device type "smartphone" under "value", without
 * consulting the activity.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class DeviceTypeHandler extends WebViewActivity.Property {
  final WebViewActivity activity;

  DeviceTypeHandler(WebViewActivity webviewactivity, String s) {
    super(s);
    activity = webviewactivity;
  }

  @Override
  void fill(JSONObject jsonobject) {
    JsonHelper.putString(jsonobject, "value", "smartphone");
  }
}
