/*
 * Replies with "result" taken from the devices object's isConnected() check; when the activity
 * holds no devices object, the reply is true.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class DeviceConnectedHandler extends BridgeHost.BridgeHandler {
  final BridgeHost bridge;

  DeviceConnectedHandler(BridgeHost bridgeHost, String s) {
    bridgeHost.super(s);
    bridge = bridgeHost;
  }

  @Override
  public JSONObject invoke(String s, String s1, JSONObject jsonobject) {
    JSONObject jsonobject1 = new JSONObject();
    boolean flag;
    if (bridge.activity.devices != null) {
      flag = bridge.activity.devices.isConnected();
    } else {
      flag = true;
    }
    JsonHelper.putBoolean(jsonobject1, "result", flag);
    return jsonobject1;
  }
}
