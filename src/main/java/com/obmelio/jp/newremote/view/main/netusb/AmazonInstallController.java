/*
 * Inflates the Amazon app install cell and wires its install button to
 * OpenLwaAppFromInstallClickListener, which uses activityRef to open the market for the
 * lwa_package string.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.app.Activity;
import android.view.View;

import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

/**
 * Amazon 앱 설치 안내 cell
 */
public class AmazonInstallController extends NetUsbCell {
	AmazonInstallController(Activity activity) {
		super(activity.getApplicationContext());
		activityRef = new WeakReference<>(activity);
	}

	/**
	 * Weak so this cell does not keep the Activity from being collected.
	 */
	WeakReference<Activity> activityRef;

	@Override public View createView() {
		View view = inflateLayout(R.layout.layout_netusb_amazon_install);
		view.findViewById(R.id.install_button)
				.setOnClickListener(new OpenLwaAppFromInstallClickListener(this)); // 설치 버튼
		return view;
	}
}
