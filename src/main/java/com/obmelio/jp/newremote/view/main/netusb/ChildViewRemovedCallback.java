/*
 * Runs when a shortcut popup in the fragment's popup frame is dismissed. It removes the popup's
 * container from the frame and clears the fragment's current-popup reference when this popup still
 * holds it, then runs the optional follow-up action.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

import com.obmelio.jp.newremote.view.popup.ActionCallback;
import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.jp.newremote.view.popup.PopupHost;

class ChildViewRemovedCallback implements PopupBase.DismissCallback {
    final NetUsbFragment view;
    final PopupHost childView;
    final ActionCallback callback;

    ChildViewRemovedCallback(NetUsbFragment owner,
                             PopupHost view, ActionCallback callback) {
        this.view = owner;
        this.childView = view;
        this.callback = callback;
    }
    @Override
    public void onDismiss() {
        view.shortcutPopupFrame.removeView(childView.getContainer());

        // The identity check keeps a newer popup that replaced this one registered and its frame
        // visible.
        if(view.shortcutPopup == childView) {
            view.shortcutPopup = null;
            view.shortcutPopupFrame.setVisibility(View.INVISIBLE);
        }

        if(null != callback){
            callback.onAction();
        }
    }
}
