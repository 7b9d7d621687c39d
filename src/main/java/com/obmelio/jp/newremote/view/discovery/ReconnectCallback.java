/*
 * Click action that asks the connection fragment to show its reset group dialog.
 */
package com.obmelio.jp.newremote.view.discovery;

class ReconnectCallback implements ConnectionFragment.ClickAction {
	final ConnectionFragment fragment;
	
	ReconnectCallback(ConnectionFragment c) {
		fragment = c;
	}
	
	@Override
	public void perform() {
		fragment.showResetGroupDialog();
	}
}
