/*
 * Splits the request's "line" into a command prefix and a payload and sends them to the device
 * named by "mac", replying with whether the send was accepted.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.os.Handler;

import org.json.JSONObject;

class ConnectDeviceHandler extends BridgeHost.BridgeHandler {
  final BridgeHost bridge;

  ConnectDeviceHandler(BridgeHost bridgeHost, String s) {
    bridgeHost.super(s);
    bridge = bridgeHost;
  }

  @Override
  public JSONObject invoke(String s, String s1, JSONObject jsonobject) {
    JSONObject jsonobject1 = new JSONObject();
    s = JsonHelper.optString(jsonobject, "mac");
    s1 = JsonHelper.optString(jsonobject, "line");
    // The first three characters become the prefix, so "ABC12" gives "ABC" and "12"; a line
    // shorter than three characters throws here.
    String s2 = s1.substring(0, 3);
    s1 = s1.substring(3);
    boolean flag;
    if (bridge.activity.status != null) {
      bridge.activity.status.registerListener(s, new MessageSenderCallback(this));
      flag = bridge.activity.status.sendCommand(s, s2, s1);
    } else {
      (new Handler()).postDelayed(new DelayedSendRunnable(this, s2), 1000L);
      flag = true;
    }
    JsonHelper.putBoolean(jsonobject1, "result", flag);
    return jsonobject1;
  }
}
