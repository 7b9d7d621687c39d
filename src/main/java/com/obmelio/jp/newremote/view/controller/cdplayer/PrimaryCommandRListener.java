/*
 * Click handler holding a CecPlayerPanel. Each click calls topMenu() on the panel's cecOps,
 * nothing more.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class PrimaryCommandRListener implements View.OnClickListener {

	PrimaryCommandRListener(CecPlayerPanel panel) {
		mPanel = panel;
	}

	private final CecPlayerPanel mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecOps.topMenu();
	}

}
