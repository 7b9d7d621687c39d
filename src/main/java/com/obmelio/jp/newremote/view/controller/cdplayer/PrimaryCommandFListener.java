/*
 * Click handler holding a CecPlayerPanel. Each click calls up() on the panel's cecOps, nothing
 * more.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class PrimaryCommandFListener implements View.OnClickListener {

	PrimaryCommandFListener(CecPlayerPanel panel) {
		mPanel = panel;
	}

	private final CecPlayerPanel mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecOps.up();
	}

}
