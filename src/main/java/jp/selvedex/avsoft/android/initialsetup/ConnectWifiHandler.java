/*
 * Bridge handler that asks the bound connection control to join the network named by the "ssid"
 * and "password" arguments, with a ProductResponseListener registered for the outcome.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.os.Handler;

import org.json.JSONObject;

class ConnectWifiHandler extends BridgeHost.BridgeHandler {
    final BridgeHost bridge;

    ConnectWifiHandler(BridgeHost bridge, String name) {
        bridge.super(name);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String callback, String method, JSONObject args) {
        JSONObject res = new JSONObject();
        if (bridge.activity.devices != null) {
            bridge.activity.devices.setCallback(new ProductResponseListener(this, res, callback));
            String ssid = JavascriptDriver.optString(args, "ssid");
            String key = JavascriptDriver.optString(args, "password");
            boolean startConnection = bridge.activity.devices.connectDirect(ssid, key);
            JavascriptDriver.putBoolean(res, "result", startConnection);
            // When the attempt starts, null is returned and res is left to the listener; if it is
            // refused, res goes back at once with "result" false.
            return startConnection ? null : res;
        }
        else {
            // With no session bound, the runnable is posted one second later on the calling
            // thread's Looper.
            Handler handler = new Handler();
            handler.postDelayed(new ProductResponseRunnable(this, res, callback), 1000);
            return null;
        }
    }
}
