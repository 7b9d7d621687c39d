/*
 * Color click handler for a device cell. Only when the cell's zone is main, it cancels pending
 * color work, sets the room color and schedules RefreshRunnable on the cell's colorPicker timer.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final InitialSettingsActivity.DeviceCell cell;
	final int color;
	
	ToggleClickListener(InitialSettingsActivity.DeviceCell d, int c) {
		cell = d;
		color = c;
	}
	
	@Override
	public void onClick(View v) {
		if (cell.zone.isMain()) {
			if (cell.colorPicker != null) {
				cell.colorPicker.cancel(0);
			}
			// The room color is set before the refresh is scheduled, so RefreshRunnable sees the
			// new color.
			cell.zone.setRoomColor(color);
			cell.colorPicker.scheduleOnce(0, 3000, new RefreshRunnable(this));
		}
	}
};
