/*
 * Third action callback with an empty onAction that only stores its owner.
 */
package com.obmelio.jp.newremote.view.popup;

class NoopCallbackC implements ActionCallback {

	final UpdateDialogController owner;

	NoopCallbackC(UpdateDialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {}
}
