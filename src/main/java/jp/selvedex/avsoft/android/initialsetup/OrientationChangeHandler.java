/*
 * Echoes the command's arguments back to the page as a change:orientation event, unchanged, and
 * returns null.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class OrientationChangeHandler extends BridgeHost.BridgeHandler {

    OrientationChangeHandler(BridgeHost bridge, String event) {
        bridge.super(event);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String cbkey, String command, JSONObject args) {
        bridge.notifyEvent("change:orientation", args);

        return null;
    }

    final BridgeHost bridge;

}
