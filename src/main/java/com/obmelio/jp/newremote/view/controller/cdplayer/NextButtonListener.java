/*
 * Click handler for the panel's next button. Each click calls skipForward() on the panel's shared
 * deviceState.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class NextButtonListener implements View.OnClickListener {

	NextButtonListener(CdPlayerRemoteView panel) {
		mPanel = panel;
	}

	private final CdPlayerRemoteView mPanel;

	@Override
	public void onClick(View v) {
		mPanel.deviceState.skipForward();
	}

}
