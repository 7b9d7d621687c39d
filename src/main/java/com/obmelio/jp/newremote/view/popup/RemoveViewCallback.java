/*
 * On dismissal, removes the popup's container from the controller. If that popup was the current
 * one, the callback clears the reference and hides the container. It then deselects the trigger
 * view, if one was given, and runs the optional action callback.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class RemoveViewCallback implements PopupBase.DismissCallback {

	final UpdateDialogController owner;

	final PopupHost popupView;
	final View view;
	final ActionCallback callback;

	RemoveViewCallback(UpdateDialogController owner, PopupHost popupView, View view,
			ActionCallback callback) {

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

		ActionCallback listener = callback;

		if (listener != null) {
			listener.onAction();
		}
	}
}
