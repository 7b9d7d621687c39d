/*
 * Click handler holding a CecTvRemoteView. Each click calls sendDigit(2) on the view's cecHelper,
 * with no other state.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class SecondaryCommandB2Listener implements View.OnClickListener {

	SecondaryCommandB2Listener(CecTvRemoteView panel) {
		mPanel = panel;
	}

	private final CecTvRemoteView mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecHelper.sendDigit(2);
	}

}
