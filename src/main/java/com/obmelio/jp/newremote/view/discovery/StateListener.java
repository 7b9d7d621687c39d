/*
 * Group listener for ConnectionActivity. On any group change, it refreshes the screen and then
 * rebuilds the side drawer's menu items from DeviceManager's current standby flag; isRemote is
 * ignored.
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.DeviceManager.GroupListener;

class StateListener implements GroupListener {
	final ConnectionActivity activity;
	
	StateListener(ConnectionActivity a) {
		activity = a;
	}
	
	@Override
	public void onGroupChanged(DeviceManager manager, boolean isRemote) {
		activity.updateScreenForState();
		activity.sideDrawer.refreshMenuItems(DeviceManager.getInstance().isStandby());
	}
}
