package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class RemoveViewCallback implements PopupBase.DismissCallback {

	final UpdateDialogController owner;

	final PopupContainer popupView;
	final View view;
	final PopupCallback callback;

	RemoveViewCallback(UpdateDialogController owner, PopupContainer popupView, View view,
			PopupCallback callback) {

		this.owner = owner;
		this.popupView = popupView;
		this.view = view;
		this.callback = callback;
	}

	@Override
	public void onDismiss() {

		owner.container.removeView(popupView.getContainer());

		if (owner.currentPopup == popupView) {
			owner.currentPopup = null;
			owner.container.setVisibility(View.INVISIBLE);
		}

		if (view != null) {
			view.setSelected(false);
		}

		PopupCallback listener = callback;

		if (listener != null) {
			listener.onAction();
		}
	}
}
