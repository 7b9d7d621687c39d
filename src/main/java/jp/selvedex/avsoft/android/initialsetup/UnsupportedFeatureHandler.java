/*
 * Answers every call with "result" false, replacing the incoming request parameter with a fresh
 * object before filling it.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class UnsupportedFeatureHandler extends BridgeHost.BridgeHandler {
  final BridgeHost bridge;

  UnsupportedFeatureHandler(BridgeHost bridgeHost, String s) {
    bridgeHost.super(s);
    bridge = bridgeHost;
  }

  @Override
  public JSONObject invoke(String s, String s1, JSONObject jsonobject) {
    jsonobject = new JSONObject();
    JsonHelper.putBoolean(jsonobject, "result", false);
    return jsonobject;
  }
}
