/*
 * Runs after an old custom popup fades out. It removes that popup's view from the cell and clears
 * the cell's references only if they still point to it.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.popup.PopupBuilder;

class PopupDismissCallback implements ViewAnimator.FinishListener {
	
	final NetUsbCustomPopupCell owner;
	final View view;
	final PopupBuilder binder;
	
	PopupDismissCallback(NetUsbCustomPopupCell owner, View view, PopupBuilder binder) {
		this.owner = owner;
		this.view = view;
		this.binder = binder;
	}

	
	@Override
	public void onFinished(boolean finished) {
		((FrameLayout) this.owner.getView()).removeView(this.view);
		// onChanged may already have installed a new popup, so each field is cleared only when it
		// still holds the faded one.
		if (this.owner.popupView == this.view) {
			this.owner.popupView = null;
		}
		if (this.owner.content == this.binder) {
			this.owner.content = null;
		}
	}

}
