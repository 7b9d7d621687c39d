/*
 * Click handler holding a CecPlayerPanel. Each click calls sendPresetLetter(0) on the panel's
 * cecOps, with no other state.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class PrimaryCommandA0Listener implements View.OnClickListener {

	PrimaryCommandA0Listener(CecPlayerPanel panel) {
		mPanel = panel;
	}

	private final CecPlayerPanel mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecOps.sendPresetLetter(0);
	}

}
