/*
 * Forwards each CecSwitchPanel state change, unchanged, to CecTvRemoteView.setCecOffState on the
 * view it was built with.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

class SecondaryToggleListener implements CecSwitchPanel.CecStateListener {

	SecondaryToggleListener(CecTvRemoteView panel) {
		mPanel = panel;
	}

	private final CecTvRemoteView mPanel;

	@Override
	public void onStateChanged(boolean newState) {
		mPanel.setCecOffState(newState);
	}
	
}
