/*
 * Switch listener for a device cell in initial settings. When the switch state changes, it sends
 * the visibility change to DeviceManager and updates the cell's image, labels and colors to match.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.view.widget.CustomSwitch;
import com.obmelio.jp.newremote.view.widget.CustomSwitch.CustomSwitchListener;

class SwitchChangeListener implements CustomSwitchListener {
	final InitialSettingsActivity.DeviceCell cell;
	final ImageView imageView;
	final TextView textView1;
	final TextView textView2;
	final TextView textView3;
	final TextView textView4;
	
	SwitchChangeListener(InitialSettingsActivity.DeviceCell d, ImageView i, TextView t1, TextView t2, TextView t3, TextView t4) {
		cell = d;
		imageView = i;
		textView1 = t1;
		textView2 = t2;
		textView3 = t3;
		textView4 = t4;
	}
	
	@Override
	public void onCheckedChanged(CustomSwitch view, boolean checked) {
		// Nothing happens when the switch already agrees with zone.isMain. For example, checked
		// true while isMain is true returns at once, so repeated events with the same state have
		// no effect.
		if (checked != cell.zone.isMain()) {
			// Update setting and enable/disable all widgets
			DeviceManager.getInstance().updateVisibility(cell.zone, checked);
			// The image is reloaded for the new checked state after DeviceManager has been
			// updated.
			ImageLoader.getInstance().loadZoneImage(imageView, cell.zone, checked);
			textView1.setEnabled(checked);
			textView2.setEnabled(checked);
			textView3.setEnabled(checked);
			textView4.setEnabled(checked);
			imageView.setEnabled(checked);
			// Colors are refreshed last, after all five views have their new enabled state.
			cell.refreshColors();
		}
	}
}
