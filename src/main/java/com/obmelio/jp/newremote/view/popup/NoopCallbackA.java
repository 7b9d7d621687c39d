/*
 * Action callback whose onAction does nothing; it only holds its controller.
 */
package com.obmelio.jp.newremote.view.popup;

class NoopCallbackA implements ActionCallback {

	final UpdateDialogController owner;

	NoopCallbackA(UpdateDialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {}
}
