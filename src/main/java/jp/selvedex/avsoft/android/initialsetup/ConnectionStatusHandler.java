/*
 * Reports device readiness: the immediate reply carries isReady(), and the same response object
 * goes to ServiceResponseListener, which later overwrites "result" and sends it back under
 * callback id s. With no devices object the result is simply true.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class ConnectionStatusHandler extends BridgeHost.BridgeHandler {
  final BridgeHost bridge;

  ConnectionStatusHandler(BridgeHost bridgeHost, String s) {
    bridgeHost.super(s);
    bridge = bridgeHost;
  }

  @Override
  public JSONObject invoke(String s, String s1, JSONObject jsonobject) {
    JSONObject jsonobject1 = new JSONObject();
    boolean flag;
    if (bridge.activity.devices != null) {
      bridge.activity.devices.setCallback(new ServiceResponseListener(this, jsonobject1, s));
      flag = bridge.activity.devices.isReady();
    } else {
      flag = true;
    }
    JsonHelper.putBoolean(jsonobject1, "result", flag);
    return jsonobject1;
  }
}
