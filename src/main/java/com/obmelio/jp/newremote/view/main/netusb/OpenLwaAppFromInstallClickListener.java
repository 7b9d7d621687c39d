/*
 * On tap, opens the market for the lwa_package string through ExternalAppUtils, using the Amazon
 * install cell's weakly held Activity, which may already be null.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.pioneer.pioneerremote.R;

class OpenLwaAppFromInstallClickListener implements View.OnClickListener {
	final AmazonInstallController controller;

	OpenLwaAppFromInstallClickListener(AmazonInstallController controller) { this.controller = controller; }

	@Override
	public void onClick(View v) {
		ExternalAppUtils.openMarket(controller.activityRef.get(),
				ResourceUtils.getStringById(R.string.lwa_package)
		);
	}
}
