/*
 * Dismiss callback bound to one popup host: it removes that host's container from the overlay
 * frame and, only if that host is still the activity's current popup, clears the reference and
 * hides the frame.
 */
package com.obmelio.jp.newremote.view.controller;

import android.view.View;

import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.jp.newremote.view.popup.PopupHost;

class PopupCloseListener implements PopupBase.DismissCallback {
    final ControllerActivity activity;
    final PopupHost popup;

    PopupCloseListener(ControllerActivity activity, PopupHost popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        activity.popupParentFrame.removeView(this.popup.getContainer());
        // The identity check keeps a late dismiss of a replaced popup from hiding the frame while
        // a newer popup is shown.
        if(activity.popupView == this.popup) {
            activity.popupView = null;
            activity.popupParentFrame.setVisibility(View.INVISIBLE);
        }
    }
}
