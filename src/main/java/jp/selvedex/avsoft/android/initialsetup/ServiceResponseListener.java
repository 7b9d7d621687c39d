/*
 * Completes ConnectionStatusHandler's asynchronous reply. onResult stores the flag under "result"
 * in the response object that invoke already returned and sends it with respondToJs under the
 * saved callback id, while onFailure sends nothing and only calls notifyAuxDisconnect.
 */
package jp.selvedex.avsoft.android.initialsetup;

import com.obmelio.jp.newremote.api.ConnectionCallback;

import org.json.JSONObject;

class ServiceResponseListener implements ConnectionCallback {
  final String callbackId;
  final ConnectionStatusHandler owner;
  final JSONObject response;

  ServiceResponseListener(ConnectionStatusHandler connectionstatushandler, JSONObject jsonobject, String s) {
    owner = connectionstatushandler;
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
