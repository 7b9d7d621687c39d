/*
 * Handles the Alexa login button: when the zone has an Alexa callback, it starts device name
 * selection, stores the zone's device id as the current device, then shows the Alexa fragment.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

import com.obmelio.jp.newremote.alexa.AmazonAuthorizer;
import com.obmelio.jp.newremote.alexa.AuthorizationStore;
import com.obmelio.jp.newremote.view.main.MainActivity;

/**
 * Alexa 로그인 버튼용
 */
class AlexaLoginClickListener implements View.OnClickListener {
	final AlexaLoginController controller;

	AlexaLoginClickListener(AlexaLoginController zone) { this.controller = zone; }

	@Override public void onClick(View v) {
		AmazonAuthorizer.AlexaCallback authCallback = controller.device.getSelectorInfo().getAlexaCallback();
		// With no callback the tap does nothing at all, including not opening the fragment.
		if (authCallback != null) {
			authCallback.startDeviceNameSelect();
			AuthorizationStore.getInstance().setCurrentDevice(
					controller.device.getHost().getDeviceInfo().getDeviceId());
			// Skipped once the weakly held Activity is gone; otherwise it must be a MainActivity
			// for the cast.
			if (controller.activityRef.get() != null)
				((MainActivity)controller.activityRef.get()).showAlexaFragment();
		}
	}
}
