/*
 * Answers with "result" set to the connection control's busy state, or true when no session is
 * bound. A ReplyCallback that shares the same res and callback is registered first, so later
 * results can reach the page through the bridge.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class PermissionCheckHandler extends BridgeHost.BridgeHandler {
    final BridgeHost bridge;

    PermissionCheckHandler(BridgeHost bridge, String name) {
        bridge.super(name);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String callback, String method, JSONObject args) {
		JSONObject res = new JSONObject();
		boolean result;
        if (bridge.activity.devices != null) {
            bridge.activity.devices.setCallback(new ReplyCallback(this, res, callback));
            result = bridge.activity.devices.isBusy();
        }
        else {
            result = true;
        }
        JavascriptDriver.putBoolean(res, "result", result);
        return res;
    }
}
