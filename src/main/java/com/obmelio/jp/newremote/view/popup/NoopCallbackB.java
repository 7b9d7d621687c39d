/*
 * Another action callback with an empty onAction that only keeps its controller.
 */
package com.obmelio.jp.newremote.view.popup;

class NoopCallbackB implements ActionCallback {

	final UpdateDialogController owner;

	NoopCallbackB(UpdateDialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {}
}
