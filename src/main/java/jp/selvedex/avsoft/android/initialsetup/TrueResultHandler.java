/*
 * Bridge handler that never reads its arguments and always answers with a new object whose
 * "result" key is true.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class TrueResultHandler extends BridgeHost.BridgeHandler {
  final BridgeHost bridge;

  TrueResultHandler(BridgeHost bridgeHost, String s) {
    bridgeHost.super(s);
    bridge = bridgeHost;
  }

  @Override
  public JSONObject invoke(String s, String s1, JSONObject jsonobject) {
    JSONObject jsonobject1 = new JSONObject();
    JsonHelper.putBoolean(jsonobject1, "result", true);
    return jsonobject1;
  }
}
