/*
 * Cell for the Alexa login step of one zone: createView inflates the layout and hooks the login
 * button to AlexaLoginClickListener, which reads device and activityRef from this cell. onAttached
 * and onDetached add and remove this cell as a listener on the zone's authorizer, each skipping
 * when the zone has none, so the two calls must stay paired.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.alexa.AmazonAuthorizer;
import com.obmelio.jp.newremote.alexa.AuthResult;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class AlexaLoginController extends NetUsbCell
implements AmazonAuthorizer.AuthorizationListener {
	AlexaLoginController(Activity v, Zone zone) {
		super(v.getApplicationContext());
		activityRef = new WeakReference<>(v);
		device = zone;
	}

	Zone device;
	WeakReference<Activity> activityRef;

	/**
	 * Authorization results reach this cell but cause no change.
	 */
	@Override public void onStateChanged(final AuthResult result) { }

	@Override public View createView() {
		View view = inflateLayout(R.layout.layout_netusb_alexa_login);
		view.findViewById(R.id.login_button)
				.setOnClickListener(new AlexaLoginClickListener(this)); // 로그인
		onReady();
		return view;
	}

	@Override protected void onAttached(View view) {
		AmazonAuthorizer authorizer = device.getSelectorInfo().getAlexaCallback();
		if (authorizer != null) authorizer.addListener(this);
	}

	@Override protected void onDetached(View view) {
		AmazonAuthorizer authorizer = device.getSelectorInfo().getAlexaCallback();
		if (authorizer != null) authorizer.removeListener(this);
	}

	@Override public void onReady() { }
}
