/*
 * Click handler holding a CecPlayerPanel. Each click calls sendDigit(2) on the panel's cecOps.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class PrimaryCommandB2Listener implements View.OnClickListener {

	PrimaryCommandB2Listener(CecPlayerPanel panel) {
		mPanel = panel;
	}

	private final CecPlayerPanel mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecOps.sendDigit(2);
	}

}
