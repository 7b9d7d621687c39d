/*
 * Deferred reply that marks the held response object with "result" true and sends it back to the
 * page under the stored callback id through respondToJs.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class ProductResponseRunnable implements Runnable {
  final String callbackId;
  final ConnectWifiHandler owner;
  final JSONObject response;

  ProductResponseRunnable(ConnectWifiHandler connectwifihandler, JSONObject jsonobject, String s) {
    owner = connectwifihandler;
    response = jsonobject;
    callbackId = s;
  }

  @Override
  public void run() {
    JsonHelper.putBoolean(response, "result", true);
    owner.bridge.respondToJs(callbackId, response);
  }
}
