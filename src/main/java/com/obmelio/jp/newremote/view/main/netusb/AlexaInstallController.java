/*
 * Inflates the Alexa install cell and wires its install button to OpenLwaAppClickListener, which
 * reads activityRef when tapped to open the market.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.app.Activity;
import android.view.View;

import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class AlexaInstallController extends NetUsbCell {
	AlexaInstallController(Activity activity) {
		super(activity.getApplicationContext());
		activityRef = new WeakReference<>(activity);
	}

	/**
	 * Held weakly so this cell does not keep the Activity from being collected.
	 */
	WeakReference<Activity> activityRef;

	@Override public View createView() {
		View view = inflateLayout(R.layout.layout_netusb_alexa_install);
		view.findViewById(R.id.install_button)
				.setOnClickListener(new OpenLwaAppClickListener(this)); // 마켓으로 연결 버튼
		return view;
	}
}
