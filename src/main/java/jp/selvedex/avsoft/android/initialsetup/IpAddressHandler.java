package jp.selvedex.avsoft.android.initialsetup;

import android.net.wifi.WifiInfo;

import org.json.JSONObject;

// "ipAddress": this phone's address on the Wi-Fi network ("" when not on Wi-Fi)
final class IpAddressHandler extends WebViewActivity.Property {
    IpAddressHandler(WebViewActivity activity, String event) {
        super(event);
        this.activity = activity;
    }

    @Override
    void fill(JSONObject result) {
        WifiInfo wifiInfo = activity.getWifiManager().getConnectionInfo();
        // When there is no connection info, ip is 0, which gives "" below.
        int ip = (wifiInfo != null) ? wifiInfo.getIpAddress() : 0;
        // the address is held in network byte order: the first octet is the lowest byte
        String value = (ip == 0) ? "" : String.format("%d.%d.%d.%d",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
        JavascriptDriver.putString(result, "value", value);
    }

    final WebViewActivity activity;
}
