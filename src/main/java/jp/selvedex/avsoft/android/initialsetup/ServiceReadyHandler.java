/*
 * Calls settings.refreshDevices() and returns its boolean as "result"; when the activity has no
 * settings object, the reply is true and no refresh happens.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class ServiceReadyHandler extends BridgeHost.BridgeHandler {
  final BridgeHost bridge;

  ServiceReadyHandler(BridgeHost bridgeHost, String s) {
    bridgeHost.super(s);
    bridge = bridgeHost;
  }

  @Override
  public JSONObject invoke(String s, String s1, JSONObject jsonobject) {
    JSONObject jsonobject1 = new JSONObject();
    boolean flag;
    if (bridge.activity.settings != null) {
      flag = bridge.activity.settings.refreshDevices();
    } else {
      flag = true;
    }
    JsonHelper.putBoolean(jsonobject1, "result", flag);
    return jsonobject1;
  }
}
