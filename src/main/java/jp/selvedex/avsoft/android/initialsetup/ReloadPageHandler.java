/*
 * Asks the activity to run notifyAuxDisconnect and returns null; the command's arguments are
 * ignored.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class ReloadPageHandler extends BridgeHost.BridgeHandler {

    ReloadPageHandler(BridgeHost bridge, String event) {
        bridge.super(event);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String cbkey, String command, JSONObject args) {
        bridge.activity.notifyAuxDisconnect();
        return null;
    }

    final BridgeHost bridge;

}
