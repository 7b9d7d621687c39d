/*
 * Bridge handler that ignores all arguments and always returns a new empty JSON object, so the
 * reply carries no keys.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class EmptyReplyHandler extends BridgeHost.BridgeHandler {
  final BridgeHost bridge;

  EmptyReplyHandler(BridgeHost bridgeHost, String s) {
    bridgeHost.super(s);
    bridge = bridgeHost;
  }

  @Override
  public JSONObject invoke(String s, String s1, JSONObject jsonobject) {
    return new JSONObject();
  }
}
