/*
 * A broadcast receiver that reacts only to the WifiManager network-state-changed action and passes
 * the network info's connected flag to the manager's onWifiStateChanged.
 */
package com.obmelio.jp.newremote.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi の接続状態の変化を DeviceManager に知らせる。
 */
class WifiStateReceiver extends BroadcastReceiver {
	WifiStateReceiver(DeviceManager manager) {
		mManager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// A broadcast of this action without the network info extra is dropped rather than
			// reported as a change.
			if (info != null) {
				mManager.onWifiStateChanged(info.isConnected());
			}
		}
	}

	private final DeviceManager mManager;
}
