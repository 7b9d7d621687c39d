/*
 * Starts a Wi-Fi scan and replies at once with an empty object, whether or not the scan started.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

final class StartWifiScanHandler extends BridgeHost.BridgeHandler {

    StartWifiScanHandler(BridgeHost bridge, String event) {
        bridge.super(event);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String cbkey, String command, JSONObject args) {
        JSONObject respArgs = new JSONObject();
        // Results arrive later through the scan-results broadcast, which NetworkChangeReceiver
        // turns into notifySsidListChanged.
        bridge.activity.getWifiManager().startScan();
        return respArgs;
    }

    final BridgeHost bridge;

}
