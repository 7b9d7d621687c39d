/*
 * Looks up the "name" argument in the activity's handlers array by linear search. The first
 * Property with that name fills the response and sets "exists" true; otherwise the response holds
 * only "exists" false, so earlier entries win on duplicate names.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class PropertyExistsHandler extends BridgeHost.BridgeHandler {
    final BridgeHost bridge;

    PropertyExistsHandler(BridgeHost bridge, String name) {
        bridge.super(name);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String callback, String method, JSONObject args) {
        JSONObject res = new JSONObject();
        for (WebViewActivity.Property property : bridge.activity.handlers) {
            if (property.name.equals(JavascriptDriver.optString(args, "name"))) {
                property.fill(res);
                JavascriptDriver.putBoolean(res, "exists", true);
                return res;
            }
        }
        JavascriptDriver.putBoolean(res, "exists", false);
        return res;
    }
}
