/*
 * Click handler holding a CecPlayerPanel. Each click calls sendDigit(8) on the panel's cecOps.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class PrimaryCommandB8Listener implements View.OnClickListener {

	PrimaryCommandB8Listener(CecPlayerPanel panel) {
		mPanel = panel;
	}

	private final CecPlayerPanel mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecOps.sendDigit(8);
	}

}
