/*
 * Answers whether the bridge has a handler for the method name in the request's "name" key, by
 * scanning the bridge's methods array.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class DeviceExistsHandler extends BridgeHost.BridgeHandler {
  final BridgeHost bridge;

  DeviceExistsHandler(BridgeHost bridgeHost, String s) {
    bridgeHost.super(s);
    bridge = bridgeHost;
  }

  @Override
  public JSONObject invoke(String s, String s1, JSONObject jsonobject) {
    JSONObject jsonobject1 = new JSONObject();
    JsonHelper.putBoolean(jsonobject1, "result", hasHandler(JsonHelper.optString(jsonobject, "name")));
    return jsonobject1;
  }

  /**
   * A linear scan that stops at the first handler whose matches accepts the name; an empty array
   * or no match gives false.
   */
  boolean hasHandler(String s) {
    BridgeHost.BridgeHandler abridgehandler[] = bridge.methods;
    int j = abridgehandler.length;
    for (int i = 0; i < j; i++) {
      if (abridgehandler[i].matches(s)) {
        return true;
      }
    }

    return false;
  }
}
