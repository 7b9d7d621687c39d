/*
 * Inflates the Alexa update cell and wires its install button to
 * OpenLwaAppFromUpdateClickListener, which uses activityRef to open the market.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.app.Activity;
import android.view.View;

import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class AlexaUpdateController extends NetUsbCell {
	AlexaUpdateController(Activity v) {
		super(v.getApplicationContext());
		activityRef = new WeakReference<>(v);
	}

	/**
	 * Weak so this cell does not keep the Activity from being collected.
	 */
	WeakReference<Activity> activityRef;

	@Override public View createView() {
		View view = inflateLayout(R.layout.layout_netusb_alexa_update);
		view.findViewById(R.id.install_button)
				.setOnClickListener(new OpenLwaAppFromUpdateClickListener(this));
		return view;
	}
}
