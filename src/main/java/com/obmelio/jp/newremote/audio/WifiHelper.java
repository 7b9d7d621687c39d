/*
 * Lazily created, process-wide holder for the system WifiManager. init must be called before
 * getSsid, which uses the manager directly.
 */
package com.obmelio.jp.newremote.audio;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiHelper {
    private static WifiHelper instance;
    private WifiManager wifiManager;

	private WifiHelper() {}

	public static WifiHelper getInstance() {
		if (instance == null) {
			instance = new WifiHelper();
		}
		
		return instance;
	}

	public final void init(Context context) {
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);      
	}

	public final String getSsid() {
    	String ssid = null;
    	// With no connection info available, getSsid returns null.
    	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    	
    	if (wifiInfo != null) {
    		ssid = wifiInfo.getSSID();
    	}
    	
		return ssid;
	}

	protected final WifiManager getWifiManager() {
		return wifiManager;
	}
	
}
