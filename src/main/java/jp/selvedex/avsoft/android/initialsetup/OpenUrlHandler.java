/*
 * Opens the url argument with an ACTION_VIEW intent, letting the system pick the handling app.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

final class OpenUrlHandler extends BridgeHost.BridgeHandler {

    OpenUrlHandler(BridgeHost bridge, String event) {
        bridge.super(event);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String cbkey, String command, JSONObject args) {
        // The string is parsed as given, without validation; the reply is an empty object once the
        // activity has been started.
        Uri uri = Uri.parse(JavascriptDriver.optString(args, "url"));
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        bridge.activity.startActivity(i);
        return new JSONObject();
    }

    final BridgeHost bridge;

}
