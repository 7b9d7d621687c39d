/*
 * Completion callback that clears the fragment's menuReady flag, so ToggleCallback accepts another
 * click.
 */
package com.obmelio.jp.newremote.view.discovery;

class ResetFlagListener implements ConnectionActivity.ConnectionCallback {
	final ConnectionFragment fragment;
	
	ResetFlagListener(ConnectionFragment c) {
		fragment = c;
	}
	
	@Override
	public void onDone() {
		fragment.menuReady = false;
	}
}
