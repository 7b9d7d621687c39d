/*
 * Confirmation listener that calls sendPower(false) on the adapter's device once the confirmation
 * fires, reading the device field at that moment.
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.view.discovery.GroupSelectFragment.DevicePageFragment.SlaveListAdapter;
import com.obmelio.jp.newremote.view.popup.NetStandbyHelper.ConfirmListener;

class ReleaseCallback implements ConfirmListener {
	final SlaveListAdapter adapter;
	
	ReleaseCallback(SlaveListAdapter a) {
		adapter = a;
	}
	
	@Override
	public void onConfirm() {
		adapter.device.sendPower(false);
	}
}
