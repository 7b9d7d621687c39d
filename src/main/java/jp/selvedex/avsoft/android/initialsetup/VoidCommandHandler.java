/*
 * Bridge handler whose invoke returns a newly made empty JSONObject and leaves the callback,
 * method and arguments unread.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class VoidCommandHandler extends BridgeHost.BridgeHandler {
    final BridgeHost bridge;

    VoidCommandHandler(BridgeHost bridge, String name) {
        bridge.super(name);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String callback, String method, JSONObject args) {
        return new JSONObject();
    }
}
