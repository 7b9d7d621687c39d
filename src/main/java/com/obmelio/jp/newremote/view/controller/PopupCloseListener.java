package com.obmelio.jp.newremote.view.controller;

import android.view.View;

import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.jp.newremote.view.popup.PopupContainer;

class PopupCloseListener implements PopupBase.DismissCallback {
    final ControllerActivity activity;
    final PopupContainer popup;

    PopupCloseListener(ControllerActivity activity, PopupContainer popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        activity.popupParentFrame.removeView(this.popup.getContainer());
        if(activity.popupView == this.popup) {
            activity.popupView = null;
            activity.popupParentFrame.setVisibility(View.INVISIBLE);
        }
    }
}
