/*
 * Click handler holding a CecTvRemoteView. Each click calls sendDigit(1) on the view's cecHelper,
 * with no other state.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class SecondaryCommandB1Listener implements View.OnClickListener {

	SecondaryCommandB1Listener(CecTvRemoteView panel) {
		mPanel = panel;
	}

	private final CecTvRemoteView mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecHelper.sendDigit(1);
	}

}
