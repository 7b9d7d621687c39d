/*
 * Click handler for the prev button. Each click calls skipBackward() on the panel's shared
 * deviceState, with no extra state.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class PrevButtonListener implements View.OnClickListener {

	PrevButtonListener(CdPlayerRemoteView panel) {
		mPanel = panel;
	}

	private final CdPlayerRemoteView mPanel;

	@Override
	public void onClick(View v) {
		mPanel.deviceState.skipBackward();
	}

}
