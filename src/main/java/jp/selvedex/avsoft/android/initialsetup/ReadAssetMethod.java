/*
 * Answers fs.read synchronously with the text of a bundled asset under Html/. A JSONObject is
 * always returned, so the host replies at once even after a read error.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.content.res.AssetManager;

import java.io.IOException;

import org.json.JSONObject;

class ReadAssetMethod extends BridgeHost.BridgeHandler {

   final BridgeHost bridge;

   ReadAssetMethod(BridgeHost host0, String name) {
      host0.super(name);
      bridge = host0;
   }

   @Override
   public JSONObject invoke(
           String webPayload, String hostPayload, JSONObject arg
   ) {

      final JSONObject response = new JSONObject();

      final String contentPath = "Html/" + BridgeHost.optString(arg, "path");

      final AssetManager assets =
              bridge.activity.getResources().getAssets();

      try {

         // For example, path index.html reads asset Html/index.html; an exception leaves content
         // unset, so the page receives an empty object.
         BridgeHost.putString(response, "content",
                 NetUtils.readAsset(contentPath, assets));

      } catch (final IOException exception) {

         exception.printStackTrace();

      } catch (final InterruptedException exception) {

         exception.printStackTrace();

      }

      return response;

   }

}
