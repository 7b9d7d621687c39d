/*
 * Property that reports the user-visible Android release string from Build.VERSION.RELEASE under
 * "value", ignoring the activity it holds.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.os.Build;

import org.json.JSONObject;

class OsVersionHandler extends WebViewActivity.Property {
  final WebViewActivity activity;

  OsVersionHandler(WebViewActivity webviewactivity, String s) {
    super(s);
    activity = webviewactivity;
  }

  @Override
  void fill(JSONObject jsonobject) {
    JsonHelper.putString(jsonobject, "value", Build.VERSION.RELEASE);
  }
}
