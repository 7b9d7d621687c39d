/*
 * Closes the activity on the page's request.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class FinishActivityHandler extends BridgeHost.BridgeHandler {

    FinishActivityHandler(BridgeHost bridge, String event) {
        bridge.super(event);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String cbkey, String command, JSONObject args ) {
        bridge.activity.finish();
        // The reply is null rather than an empty object, unlike handlers such as the empty-reply
        // ones.
        return null;
    }

    final BridgeHost bridge;

}
