/*
 * Click handler that unregisters the cell's zone and then opens ZoneImageSettingsActivity with the
 * IgnorePowerCheck extra set to true. The launch uses a slide-in-from-left-half transition.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.Intent;
import android.view.View;

import com.obmelio.jp.newremote.view.settings.ZoneImageSettingsActivity;
import com.obmelio.pioneer.pioneerremote.R;

class ZoneImageClickListener implements View.OnClickListener {
	final InitialSettingsActivity.DeviceCell cell;
	
	ZoneImageClickListener(InitialSettingsActivity.DeviceCell d) {
		cell = d;
	}
	
	@Override
	public void onClick(View v) {
		cell.zone.unregister();
		
		// Open zone image settings without the power check
		Intent intent = new Intent(cell.activity, ZoneImageSettingsActivity.class);
		intent.putExtra("IgnorePowerCheck", true);
		cell.activity.startActivity(intent);
		// overridePendingTransition has to come right after startActivity to set the animation for
		// that launch.
		cell.activity.overridePendingTransition(R.anim.slide_in_left_half, R.anim.slide_out_fade);
	}
}
