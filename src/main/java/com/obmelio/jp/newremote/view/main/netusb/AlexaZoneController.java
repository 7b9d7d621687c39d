/*
 * Cell that only inflates its zone layout; it registers no listeners, and its attach, detach and
 * ready hooks do nothing.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

public class AlexaZoneController extends NetUsbCell {
	AlexaZoneController(Activity v, Zone zone) {
		super(v.getApplicationContext());
	}

	@Override protected void onAttached(View view) {}

	@Override protected void onDetached(View view) {}

	@Override public View createView() {
		return inflateLayout(R.layout.layout_netusb_alexa_zone_n);
	}

	@Override public void onReady() { }
}
