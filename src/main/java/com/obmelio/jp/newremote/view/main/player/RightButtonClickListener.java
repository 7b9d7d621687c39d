/*
 * Forwards a right-button click to the title view's Listener, skipping the call when no listener
 * has been set.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {

  RightButtonClickListener(PlayerTitleView owner) { this.owner = owner; }

  @Override
  public void onClick(View view) {
    if (owner.listener != null) {
      owner.listener.onRightClick();
    }
  }

  final PlayerTitleView owner;
}
