/*
 * Bridge handler whose invoke returns null instead of a JSON object, so the caller of invoke gets
 * no reply object.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class NullResponseHandler extends BridgeHost.BridgeHandler {
  final BridgeHost bridge;

  NullResponseHandler(BridgeHost bridgeHost, String s) {
    bridgeHost.super(s);
    bridge = bridgeHost;
  }

  @Override
  public JSONObject invoke(String s, String s1, JSONObject jsonobject) {
    return null;
  }
}
