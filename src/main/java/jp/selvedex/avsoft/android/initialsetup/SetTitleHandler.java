/*
 * Passes the value argument to the activity's notifySsidChanged, the same call
 * NetworkChangeReceiver makes on connectivity changes, and returns null.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class SetTitleHandler extends BridgeHost.BridgeHandler {

    SetTitleHandler(BridgeHost bridge, String event) {
        bridge.super(event);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String cbkey, String command, JSONObject args) {
        String title = JavascriptDriver.optString(args, "value");
        bridge.activity.notifySsidChanged(title);
        return null;
    }

    final BridgeHost bridge;

}
