/*
 * Click action that asks the connection fragment to show its reset app dialog.
 */
package com.obmelio.jp.newremote.view.discovery;

class UpdateCallback implements ConnectionFragment.ClickAction {
	final ConnectionFragment fragment;
	
	UpdateCallback(ConnectionFragment c) {
		fragment = c;
	}
	
	@Override
	public void perform() {
		fragment.showResetAppDialog();
	}
}
