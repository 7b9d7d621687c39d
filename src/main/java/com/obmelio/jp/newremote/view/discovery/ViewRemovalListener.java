/*
 * Popup dismiss handler. It removes this popup's container from the activity's popup frame and
 * then runs the optional callback, skipping it when the callback is null.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

import com.obmelio.jp.newremote.view.popup.ActionCallback;
import com.obmelio.jp.newremote.view.popup.PopupHost;
import com.obmelio.jp.newremote.view.popup.PopupBase.DismissCallback;

class ViewRemovalListener implements DismissCallback {
	final ConnectionActivity activity;
	final PopupHost popup;
	final ActionCallback callback;
	
	ViewRemovalListener(ConnectionActivity a, PopupHost p, ActionCallback c) {
		activity = a;
		popup = p;
		callback = c;
	}
	
	@Override
	public void onDismiss() {
		activity.popupParentFrame.removeView(popup.getContainer());
		// The field is cleared and the frame hidden only if this popup is still the current one,
		// so dismissing an older popup leaves a newer one on screen.
		if (activity.popupView == popup) {
			activity.popupView = null;
			activity.popupParentFrame.setVisibility(View.INVISIBLE);
		}
		if (callback != null) {
			callback.onAction();
		}
	}
}
