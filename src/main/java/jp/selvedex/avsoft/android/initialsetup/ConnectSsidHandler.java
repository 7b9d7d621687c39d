/*
 * Asks the activity to join the network named by the ssid argument and replies with its outcome.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class ConnectSsidHandler extends BridgeHost.BridgeHandler {

    ConnectSsidHandler(BridgeHost bridge, String event) {
        bridge.super(event);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String cbkey, String command, JSONObject args) {
        String ssid = JavascriptDriver.optString(args, "ssid");

        JSONObject respArgs = new JSONObject();
        // The success field carries connectNetwork's boolean result; an absent ssid is passed on
        // as null.
        JavascriptDriver.putBoolean(respArgs, "success", bridge.activity.connectNetwork(ssid));

        return respArgs;
    }

    final BridgeHost bridge;

}
