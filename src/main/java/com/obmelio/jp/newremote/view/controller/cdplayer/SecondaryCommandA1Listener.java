/*
 * Click handler holding a CecTvRemoteView. Each click calls sendPresetLetter(1) on the view's
 * cecHelper, with no other state.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class SecondaryCommandA1Listener implements View.OnClickListener {

	SecondaryCommandA1Listener(CecTvRemoteView panel) {
		mPanel = panel;
	}

	private final CecTvRemoteView mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecHelper.sendPresetLetter(1);
	}

}
