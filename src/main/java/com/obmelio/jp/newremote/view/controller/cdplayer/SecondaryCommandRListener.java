/*
 * Click handler holding a CecTvRemoteView. Each click calls volumeUp() on the view's cecHelper,
 * with no other state.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class SecondaryCommandRListener implements View.OnClickListener {

	SecondaryCommandRListener(CecTvRemoteView panel) {
		mPanel = panel;
	}

	private final CecTvRemoteView mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecHelper.volumeUp();
	}

}
