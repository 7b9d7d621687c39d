/*
 * Update check listener that shows the app notice only when a version result exists and its
 * isUpdateRequired returns true; a null result does nothing.
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.update.UpdateChecker.UpdateListener;
import com.obmelio.jp.newremote.update.VersionInfo;

class StatusListener implements UpdateListener {
	final ConnectionActivity activity;
	
	StatusListener(ConnectionActivity a) {
		activity = a;
	}
	
	@Override
	public void onResult(VersionInfo version) {
		if (version != null && version.isUpdateRequired()) {
			activity.showAppNotice();
		}
	}
}
