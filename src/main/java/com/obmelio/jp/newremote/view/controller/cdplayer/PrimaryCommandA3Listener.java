/*
 * Click handler holding a CecPlayerPanel. Each click calls sendPresetLetter(3) on the panel's
 * cecOps, with no other state.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class PrimaryCommandA3Listener implements View.OnClickListener {

	PrimaryCommandA3Listener(CecPlayerPanel panel) {
		mPanel = panel;
	}

	private final CecPlayerPanel mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecOps.sendPresetLetter(3);
	}

}
