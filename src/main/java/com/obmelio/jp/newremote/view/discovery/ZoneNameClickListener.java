/*
 * Click handler that unregisters the cell's zone and then opens ZoneNameSettingsActivity with the
 * IgnorePowerCheck extra set to true, using the same transition as ZoneImageClickListener.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.Intent;
import android.view.View;

import com.obmelio.jp.newremote.view.settings.ZoneNameSettingsActivity;
import com.obmelio.pioneer.pioneerremote.R;

class ZoneNameClickListener implements View.OnClickListener {
	final InitialSettingsActivity.DeviceCell cell;
	
	ZoneNameClickListener(InitialSettingsActivity.DeviceCell d) {
		cell = d;
	}
	
	@Override
	public void onClick(View v) {
		cell.zone.unregister();
		
		// Open zone name settings without the power check
		Intent intent = new Intent(cell.activity, ZoneNameSettingsActivity.class);
		intent.putExtra("IgnorePowerCheck", true);
		cell.activity.startActivity(intent);
		// This call has to follow startActivity so that the animation applies to the launch just
		// started.
		cell.activity.overridePendingTransition(R.anim.slide_in_left_half, R.anim.slide_out_fade);
	}
}
