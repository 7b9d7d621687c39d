/*
 * Popup action callback that does nothing; ShowDialogListener passes it in when it shows the group
 * control popup.
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.view.popup.ActionCallback;

class EmptyCallback implements ActionCallback {
	final ShowDialogListener listener;
	
	EmptyCallback(ShowDialogListener s) {
		listener = s;
	}
	
	@Override
	public void onAction() {
		// Stub
	}
}
