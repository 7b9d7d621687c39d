/*
 * Property that reports the htmlLang string resource under the "value" key, resolved through the
 * activity's Resources and so following the current configuration.
 */
package jp.selvedex.avsoft.android.initialsetup;

import com.obmelio.pioneer.pioneerremote.R;

import org.json.JSONObject;

class HtmlLanguageHandler
  extends WebViewActivity.Property {
  final WebViewActivity activity;

  HtmlLanguageHandler(WebViewActivity webviewactivity, String s) {
    super(s);
    activity = webviewactivity;
  }

  @Override
  void fill(JSONObject jsonobject) {
    JsonHelper.putString(jsonobject, "value", activity.getResources().getString(R.string.htmlLang));
  }
}
