/*
 * Bridge handler that always replies with an "error" key holding "not resolved" and no "result"
 * key, whatever the method or request.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class UnresolvedErrorHandler extends BridgeHost.BridgeHandler {
  final BridgeHost bridge;

  UnresolvedErrorHandler(BridgeHost bridgeHost, String s) {
    bridgeHost.super(s);
    bridge = bridgeHost;
  }

  @Override
  public JSONObject invoke(String s, String s1, JSONObject jsonobject) {
    JSONObject jsonobject1 = new JSONObject();
    JsonHelper.putString(jsonobject1, "error", "not resolved");
    return jsonobject1;
  }
}
