/*
 * Handles the page's close command by finishing the activity and then asking the session to
 * connect. It does nothing unless a session exists. The connect call receives the host argument,
 * and its flag is true only when the screen argument is the string finish.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class CloseScreenHandler extends BridgeHost.BridgeHandler {

    CloseScreenHandler(BridgeHost bridge, String event) {
        // The qualified super call binds the inner BridgeHandler superclass to this bridge
        // instance.
        bridge.super(event);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String cbkey, String command, JSONObject args) {
        String screen = JavascriptDriver.optString(args, "screen");
        String host = JavascriptDriver.optString(args, "host");

        if (bridge.activity.session != null) {
            bridge.activity.finish();
            bridge.activity.session.connect(
                    bridge.activity, screen.equals("finish"), host);
        }
        return new JSONObject();
    }

    final BridgeHost bridge;

}
