package com.obmelio.jp.newremote.view.popup;

class NoopCallbackA implements PopupCallback {

	final UpdateDialogController owner;

	NoopCallbackA(UpdateDialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {}
}
