/*
 * Property that reports the country part of the default Locale under "value"; this is an empty
 * string when the locale has no country.
 */
package jp.selvedex.avsoft.android.initialsetup;

import java.util.Locale;

import org.json.JSONObject;

class CountryCodeHandler extends WebViewActivity.Property {
  final WebViewActivity activity;

  CountryCodeHandler(WebViewActivity webviewactivity, String s) {
    super(s);
    activity = webviewactivity;
  }

  @Override
  void fill(JSONObject jsonobject) {
    JsonHelper.putString(jsonobject, "value", Locale.getDefault().getCountry());
  }
}
