/*
 * On tap, opens the market for the lwa_package string through ExternalAppUtils, using the Alexa
 * update cell's weakly held Activity, which may already be null.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * Alexa 업데이트 화면의 버튼용
 */
class OpenLwaAppFromUpdateClickListener implements View.OnClickListener {
	final AlexaUpdateController controller;

	OpenLwaAppFromUpdateClickListener(AlexaUpdateController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		ExternalAppUtils.openMarket(controller.activityRef.get(),
				ResourceUtils.getStringById(R.string.lwa_package)
		);
	}
}
