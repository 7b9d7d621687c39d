/*
 * Click handler holding a CecPlayerPanel. Each click calls sendDigit(9) on the panel's cecOps.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class PrimaryCommandB9Listener implements View.OnClickListener {

	PrimaryCommandB9Listener(CecPlayerPanel panel) {
		mPanel = panel;
	}

	private final CecPlayerPanel mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecOps.sendDigit(9);
	}

}
