package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.audio.info.NoticeData.NoticeResult;
import com.obmelio.jp.newremote.audio.info.NoticeLoader.NoticeListener;

class DeviceFoundListener implements NoticeListener {
	final ConnectionActivity activity;
	
	DeviceFoundListener(ConnectionActivity a) {
		activity = a;
	}
	
	@Override
	public void onResult(NoticeResult result) {
		if (result != null) {
			activity.showNotice(result, true);
		}
	}
}
