/*
 * Click handler holding a CecPlayerPanel. Each click calls enter() on the panel's cecOps, nothing
 * more.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class PrimaryCommandHListener implements View.OnClickListener {

	PrimaryCommandHListener(CecPlayerPanel panel) {
		mPanel = panel;
	}

	private final CecPlayerPanel mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecOps.enter();
	}

}
