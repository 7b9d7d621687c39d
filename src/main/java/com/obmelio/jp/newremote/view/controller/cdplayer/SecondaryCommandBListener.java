/*
 * Click handler holding a CecTvRemoteView. Each click calls channelDown() on the view's cecHelper,
 * with no other state.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class SecondaryCommandBListener implements View.OnClickListener {

	SecondaryCommandBListener(CecTvRemoteView panel) {
		mPanel = panel;
	}

	private final CecTvRemoteView mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecHelper.channelDown();
	}

}
