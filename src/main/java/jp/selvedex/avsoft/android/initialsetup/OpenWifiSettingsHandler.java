/*
 * Opens the system Wi-Fi settings screen and replies with an empty object. The request's arguments
 * are ignored.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.content.Intent;
import android.provider.Settings;

import org.json.JSONObject;

final class OpenWifiSettingsHandler extends BridgeHost.BridgeHandler {

    OpenWifiSettingsHandler(BridgeHost bridge, String event) {
        bridge.super(event);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String cbkey, String command, JSONObject args) {
        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
        bridge.activity.startActivity(i);
        return new JSONObject();
    }

    final BridgeHost bridge;

}
