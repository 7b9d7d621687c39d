/*
 * Connection callback tied to one PermissionCheckHandler call. onResult overwrites "result" in the
 * response object the handler already returned and sends it to the page under the saved callback
 * id; onFailure raises the aux:disconnect event.
 */
package jp.selvedex.avsoft.android.initialsetup;

import com.obmelio.jp.newremote.api.ConnectionCallback;

import org.json.JSONObject;

class ReplyCallback implements ConnectionCallback {
    final PermissionCheckHandler owner;
    final JSONObject res;
    final String callback;
    ReplyCallback(PermissionCheckHandler owner, JSONObject res, String callback) {
        this.owner = owner;
        this.res = res;
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        owner.bridge.activity.notifyAuxDisconnect();
    }

    @Override
    public void onResult(boolean result) {
        JavascriptDriver.putBoolean(res, "result", result);
        owner.bridge.respondToJs(callback, res);
    }
}
