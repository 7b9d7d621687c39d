/*
 * When a popup is dismissed, removes the popup host's container from the fragment's applink frame.
 * The fragment reference is cleared and the frame hidden only if this host is still the fragment's
 * current applinkPopup, so a newer popup shown in the meantime stays visible. The optional
 * callback then runs in every case.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

import com.obmelio.jp.newremote.view.popup.ActionCallback;
import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.jp.newremote.view.popup.PopupHost;

class ViewRemovedListener implements PopupBase.DismissCallback {

  ViewRemovedListener(PlayerFragment playerFragment, PopupHost container, ActionCallback listener) {
    this.owner = playerFragment;
    this.view = container;
    this.listener = listener;
  }

  @Override
  public void onDismiss() {
    owner.applinkPopupFrame.removeView(view.getContainer());
    // The identity check ties the cleanup to this particular host rather than to whichever popup
    // is current.
    if (owner.applinkPopup == view) {
      owner.applinkPopup = null;
      owner.applinkPopupFrame.setVisibility(View.INVISIBLE);
    }
    if (listener != null) {
      listener.onAction();
    }
  }

  final PlayerFragment owner;
  final PopupHost view;
  final ActionCallback listener;
}
