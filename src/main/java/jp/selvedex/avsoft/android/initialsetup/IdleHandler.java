/*
 * Bridge handler that answers every invoke with a fresh, empty JSONObject, whatever callback,
 * method or arguments it receives.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class IdleHandler extends BridgeHost.BridgeHandler {
    final BridgeHost bridge;

    IdleHandler(BridgeHost bridge, String name) {
        bridge.super(name);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String callback, String method, JSONObject args) {
        return new JSONObject();
    }
}
