package com.obmelio.jp.newremote.view.main.player;

import android.content.DialogInterface;

/**
 * Drops the owner's dialog reference on any button press; the button index is ignored.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
  DialogDismissListener(UpnpPlaybackView2 view) { this.owner = view; }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    owner.errorDialog = null;
  }

  final UpnpPlaybackView2 owner;
}
