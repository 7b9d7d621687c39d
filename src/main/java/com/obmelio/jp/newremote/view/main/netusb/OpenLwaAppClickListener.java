/*
 * On tap, opens the market through ExternalAppUtils for the package named by the lwa_package
 * string, using the install controller's weakly held Activity, which may already be null.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * Alexa 설치 화면의 설치 버튼용
 */
class OpenLwaAppClickListener implements View.OnClickListener {
	final AlexaInstallController controller;

	OpenLwaAppClickListener(AlexaInstallController controller) {
		this.controller = controller;
	}

	@Override public void onClick(View v) {
		ExternalAppUtils.openMarket(controller.activityRef.get(),
				ResourceUtils.getStringById(R.string.lwa_package)
		);
	}
}
