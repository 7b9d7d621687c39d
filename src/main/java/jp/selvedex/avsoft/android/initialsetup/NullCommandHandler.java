/*
 * Bridge handler registered under a name; invoke disregards all its parameters and returns a new
 * empty JSONObject.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class NullCommandHandler extends BridgeHost.BridgeHandler {
    final BridgeHost bridge;

    NullCommandHandler(BridgeHost bridge, String name) {
        bridge.super(name);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String callback, String method, JSONObject args) {
        return new JSONObject();
    }
}
