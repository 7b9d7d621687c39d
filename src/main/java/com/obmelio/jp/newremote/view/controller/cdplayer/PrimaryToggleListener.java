/*
 * Forwards each CecSwitchPanel state change, unchanged, to CecPlayerPanel.updateCecState on the
 * panel it was built with.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

class PrimaryToggleListener implements CecSwitchPanel.CecStateListener {

	PrimaryToggleListener(CecPlayerPanel panel) {
		mPanel = panel;
	}

	private final CecPlayerPanel mPanel;

	@Override
	public void onStateChanged(boolean newState) {
		mPanel.updateCecState(newState);
	}
	
}
