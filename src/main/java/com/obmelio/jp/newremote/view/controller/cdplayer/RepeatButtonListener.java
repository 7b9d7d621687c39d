/*
 * Click handler for the repeat button. Each click calls repeat() on the panel's shared
 * deviceState.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class RepeatButtonListener implements View.OnClickListener {

	RepeatButtonListener(CdPlayerRemoteView panel) {
		mPanel = panel;
	}

	private final CdPlayerRemoteView mPanel;

	@Override
	public void onClick(View v) {
		mPanel.deviceState.repeat();
	}

}
