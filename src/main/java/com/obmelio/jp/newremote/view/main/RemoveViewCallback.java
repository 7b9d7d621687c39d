/*
 * Dismiss callback for a popup placed in the activity's popup frame. It removes the popup's
 * container, resets active-panel state, deselects the anchor, then runs the optional action
 * callback last.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;

import com.obmelio.jp.newremote.view.popup.ActionCallback;
import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.jp.newremote.view.popup.PopupHost;

class RemoveViewCallback implements PopupBase.DismissCallback {
    final MainActivity activity;
    final PopupHost view;
    final View anchorView;
    final ActionCallback callback;

    RemoveViewCallback(MainActivity activity, PopupHost popup, View anchor, ActionCallback callback) {
        this.activity=activity;
        view=popup;
        anchorView=anchor;
        this.callback=callback;
    }

    @Override
    public void onDismiss() {
        activity.popupParentFrame.removeView(view.getContainer());

        // Only the currently active popup clears activePanel and hides the frame; dismissing any
        // other popup leaves the frame as it is.
        if (activity.activePanel==view) {
            activity.activePanel=null;
            activity.popupParentFrame.setVisibility(View.INVISIBLE);

        }

        if (null!= anchorView) {
            anchorView.setSelected(false);
        }

        if (null!=
                callback) {
            callback.onAction();
        }
    }
}
