/*
 * Click handler that fetches the owning page's current device when clicked and opens group editing
 * for it through Navigator.launchGroupEdit with the page's activity.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.audio.Zone;

class DeviceSettingsClickListener implements View.OnClickListener {

	final GroupSelectFragment.DevicePageFragment owner;
	
	DeviceSettingsClickListener(GroupSelectFragment.DevicePageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Zone zone = owner.groupItem.getDevice();
		Navigator.launchGroupEdit(owner.getActivity(), zone);
	}
}
