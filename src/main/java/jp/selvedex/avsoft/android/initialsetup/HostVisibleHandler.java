/*
 * Passes the request's "host" string to settings.disconnectDevice and reports that call's boolean
 * under "result"; without a settings object it replies true and nothing is disconnected.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class HostVisibleHandler extends BridgeHost.BridgeHandler {
  final BridgeHost bridge;

  HostVisibleHandler(BridgeHost bridgeHost, String s) {
    bridgeHost.super(s);
    bridge = bridgeHost;
  }

  @Override
  public JSONObject invoke(String s, String s1, JSONObject jsonobject) {
    JSONObject jsonobject1 = new JSONObject();
    boolean flag;
    if (bridge.activity.settings != null) {
      flag = bridge.activity.settings.disconnectDevice(JsonHelper.optString(jsonobject, "host"));
    } else {
      flag = true;
    }
    JsonHelper.putBoolean(jsonobject1, "result", flag);
    return jsonobject1;
  }
}
