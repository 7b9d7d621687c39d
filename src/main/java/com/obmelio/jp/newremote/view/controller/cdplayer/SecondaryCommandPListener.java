/*
 * Click handler holding a CecTvRemoteView. Each click calls setup() on the view's cecHelper, with
 * no other state.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

class SecondaryCommandPListener implements View.OnClickListener {

	SecondaryCommandPListener(CecTvRemoteView panel) {
		mPanel = panel;
	}

	private final CecTvRemoteView mPanel;

	@Override
	public void onClick(View v) {
		mPanel.cecHelper.setup();
	}

}
