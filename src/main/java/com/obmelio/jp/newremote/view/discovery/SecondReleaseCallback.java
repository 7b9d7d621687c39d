package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.view.discovery.GroupPage.SlaveFragment.SlaveListAdapter;
import com.obmelio.jp.newremote.view.popup.ConfirmPopup.ConfirmListener;

class SecondReleaseCallback implements ConfirmListener {
	final SlaveListAdapter adapter;
	
	SecondReleaseCallback(SlaveListAdapter a) {
		adapter = a;
	}
	
	@Override
	public void onConfirmed() {
		adapter.device.sendPower(false);
	}
}
