/*
 * Shows the activity's setup overlay and replies with an empty object; the command's arguments are
 * ignored.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class ScreenStepHandler extends BridgeHost.BridgeHandler {

    ScreenStepHandler(BridgeHost bridge, String event) {
        bridge.super(event);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String cbkey, String command, JSONObject args) {
        bridge.activity.showSetupOverlay();
        return new JSONObject();
    }

    final BridgeHost bridge;

}
