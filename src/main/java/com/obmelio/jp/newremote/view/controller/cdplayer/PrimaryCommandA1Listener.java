/*
 * Click handler holding a CecPlayerPanel. Each click calls sendPresetLetter(1) on the panel's
 * cecOps, with no other state.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class PrimaryCommandA1Listener implements View.OnClickListener {

	PrimaryCommandA1Listener(CecPlayerPanel panel) {
		mPanel = panel;
	}

	private final CecPlayerPanel mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecOps.sendPresetLetter(1);
	}

}
