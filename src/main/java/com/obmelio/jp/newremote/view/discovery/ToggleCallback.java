/*
 * Click action that flips DeviceManager's standby flag once per click. The fragment's menuReady
 * flag blocks further clicks until ResetFlagListener clears it.
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.RemoteApplication;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.SelectedGroupPage;

class ToggleCallback implements ConnectionFragment.ClickAction {
	final ConnectionFragment fragment;
	final DeviceManager manager;
	
	ToggleCallback(ConnectionFragment c, DeviceManager m) {
		fragment = c;
		manager = m;
	}
	
	@Override
	public void perform() {
		if (!fragment.menuReady && fragment.getActivity() != null) {
			// Ignore multiple clicks
			fragment.menuReady = true;
			
			RemoteApplication app =
					(RemoteApplication) fragment.getActivity().getApplicationContext();
			boolean firstStep = manager.isStandby(); // This button toggles state
			SelectedGroupPage page = SelectedGroupPage.getInstance();
			// The page is saved before suppress-save is set and before it is cleared, so its
			// current state is stored first.
			page.save();
			// All three calls take the inverse of the current flag. From false, suppress-save,
			// standby and the menu refresh all get true; from true, all three get false.
			page.setSuppressSave(!firstStep);
			page.clear();
			manager.setStandby(!firstStep);
			fragment.refreshMenuItems(!firstStep);
		}
	}
}
