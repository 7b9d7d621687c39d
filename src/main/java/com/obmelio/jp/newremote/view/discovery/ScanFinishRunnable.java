/*
 * Clears stored settings asynchronously and the recent-device cache. Then, if the fragment is
 * still attached, it tells ConnectionActivity whether any device is visible.
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.audio.DeviceCache;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.settings.SettingsStore;

class ScanFinishRunnable implements Runnable {

	final ConnectingFragment owner;

	ScanFinishRunnable(ConnectingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		SettingsStore.getInstance().clearSettingsAsync();
		DeviceCache.getInstance().clearRecent();
		if(owner.getActivity() != null) {
			boolean state = DeviceManager.getInstance().copyVisibleDevices().size() != 0;
			// If devices are visible, the tips are dismissed; if none are, isAppReady is called
			// instead.
			if(state) ((ConnectionActivity) owner.getActivity()).dismissValueTips();
			else ((ConnectionActivity) owner.getActivity()).isAppReady();
		}
	}
}
