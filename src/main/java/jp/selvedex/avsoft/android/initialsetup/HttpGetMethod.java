/*
 * Starts an HTTP fetch and returns null so the host sends nothing now; by argument position, reply
 * is the callback id HttpGetTask answers later.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class HttpGetMethod extends BridgeHost.BridgeHandler {

   final BridgeHost bridge;

   HttpGetMethod(BridgeHost host0, String name) {
      host0.super(name);
      bridge = host0;
   }

   @Override
   public JSONObject invoke(String reply, String callback, JSONObject arg) {
      new HttpGetTask(this, arg, reply).execute();
      return null;
   }

}
