/*
 * Notice check listener that passes any non-null result to ConnectionActivity.showNotice with
 * true; a null result does nothing.
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.update.NoticeList.NoticeResult;
import com.obmelio.jp.newremote.update.NoticeChecker.NoticeListener;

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
