/*
 * Click handler that saves every device in the activity's list and resets zones first on devices
 * whose info reports CEC support. It then opens WebViewActivity with a slide-in-from-bottom
 * transition.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.Intent;
import android.view.View;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.pioneer.pioneerremote.R;

import jp.selvedex.avsoft.android.initialsetup.WebViewActivity;

class WebViewLaunchListener implements View.OnClickListener {
	final InitialSettingsActivity activity;
	
	WebViewLaunchListener(InitialSettingsActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		for (RemoteController device : activity.deviceList) {
			if (device.getDeviceInfo().supportsCec()) {
				// Zones are reset before saveAll, so the reset state is the one that gets saved.
				device.resetZones();
			}
			device.saveAll();
		}
		
		// Open web view in new Activity
		Intent intent = new Intent(activity, WebViewActivity.class);
		activity.startActivity(intent);
		// The transition has to follow startActivity to apply to this launch.
		activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
	}
}
