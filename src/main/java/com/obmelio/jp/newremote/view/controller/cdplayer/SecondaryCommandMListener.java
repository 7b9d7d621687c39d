/*
 * Click handler holding a CecTvRemoteView. Each click calls mute() on the view's cecHelper,
 * nothing more.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class SecondaryCommandMListener implements View.OnClickListener {

	SecondaryCommandMListener(CecTvRemoteView panel) {
		mPanel = panel;
	}

	private final CecTvRemoteView mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecHelper.mute();
	}

}
