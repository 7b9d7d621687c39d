package com.obmelio.jp.newremote.view.main.player;

import android.content.DialogInterface;

/**
 * Drops the owner's dialog reference when the dialog is cancelled.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {

  DialogCancelListener(UpnpPlaybackView2 view) { this.owner = view; }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    owner.errorDialog = null;
  }

  final UpnpPlaybackView2 owner;
}
