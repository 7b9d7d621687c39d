/*
 * Connection callback that holds the reply object and the callback id. A result writes "result"
 * into that shared object and sends it to the page through respondToJs, while a failure only calls
 * notifyAuxDisconnect and sends no reply.
 */
package jp.selvedex.avsoft.android.initialsetup;

import com.obmelio.jp.newremote.api.ConnectionCallback;

import org.json.JSONObject;

class ProductResponseListener implements ConnectionCallback {
  final String callbackId;
  final ConnectWifiHandler owner;
  final JSONObject response;

  ProductResponseListener(ConnectWifiHandler connectwifihandler, JSONObject jsonobject, String s) {
    owner = connectwifihandler;
    response = jsonobject;
    callbackId = s;
  }

  @Override
  public void onFailure() {
    owner.bridge.activity.notifyAuxDisconnect();
  }

  @Override
  public void onResult(boolean flag) {
    JsonHelper.putBoolean(response, "result", flag);
    owner.bridge.respondToJs(callbackId, response);
  }
}
