/*
 * Runs the http.get fetch off the UI thread. It then hands the reply to the bridge from
 * onPostExecute, which AsyncTask calls on the main thread, under the saved callback id.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.os.AsyncTask;

import org.json.JSONObject;

class HttpGetTask extends AsyncTask<Void, Long, JSONObject> {

   final HttpGetMethod handler;
   final JSONObject args;
   final String subscription;

   HttpGetTask(
      HttpGetMethod handler0, JSONObject args0, String subscription0
   ) {
      args = args0;
      handler = handler0;
      subscription = subscription0;
   }

   @Override
   protected JSONObject doInBackground(Void... nothing) {

      final JSONObject reply = new JSONObject();

      System.out.println("http.get(" + BridgeHost.optString(args, "url"));

      final String contents =
         NetUtils.fetchStringSafe(BridgeHost.optString(args, "url"));

      // Any failed fetch, whatever its cause, is reported as 404; a success is always 200 with the
      // body in entity.
      if (contents != null) {

         BridgeHost.putInt(reply, "statusCode", 200);
         BridgeHost.putString(reply, "entity", contents);

      } else {

         BridgeHost.putInt(reply, "statusCode", 404);

      }

      return reply;

   }

   @Override
   protected void onPostExecute(JSONObject response) {

      handler.bridge.respondToJs(subscription, response);

   }

}
