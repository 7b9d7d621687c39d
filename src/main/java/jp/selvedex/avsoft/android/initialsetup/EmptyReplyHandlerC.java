/*
 * Answers its bridge command with a new empty JSON object, ignoring the callback key, command and
 * arguments; the stored bridge is never read.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class EmptyReplyHandlerC extends BridgeHost.BridgeHandler {

    EmptyReplyHandlerC(BridgeHost bridge, String event) {
        bridge.super(event);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String cbkey, String command, JSONObject args) {
        return new JSONObject();
    }

    final BridgeHost bridge;

}
