/*
 * Click handler for the play button. Each click calls play() on the panel's shared deviceState.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class PlayButtonListener implements View.OnClickListener {

	PlayButtonListener(CdPlayerRemoteView panel) {
		mPanel = panel;
	}

	private final CdPlayerRemoteView mPanel;

	@Override
	public void onClick(View v) {
		mPanel.deviceState.play();
	}

}
