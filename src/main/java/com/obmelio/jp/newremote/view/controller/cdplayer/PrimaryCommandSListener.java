/*
 * Click handler holding a CecPlayerPanel. Each click calls skipForward() on the panel's cecOps,
 * nothing more.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class PrimaryCommandSListener implements View.OnClickListener {

	PrimaryCommandSListener(CecPlayerPanel panel) {
		mPanel = panel;
	}

	private final CecPlayerPanel mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecOps.skipForward();
	}

}
