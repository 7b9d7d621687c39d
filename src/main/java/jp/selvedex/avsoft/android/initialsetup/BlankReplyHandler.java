/*
 * Bridge handler whose invoke ignores the callback, method and arguments and answers each call
 * with a new empty JSONObject.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class BlankReplyHandler extends BridgeHost.BridgeHandler {
    final BridgeHost bridge;

    BlankReplyHandler(BridgeHost bridge, String name) {
        bridge.super(name);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String callback, String method, JSONObject args) {
        return new JSONObject();
    }
}
