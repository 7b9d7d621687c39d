package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.ViewAnimator;

/**
 * Receives the animator's finish notice and takes no action on it.
 */
class BooleanStateListener implements ViewAnimator.FinishListener {

  BooleanStateListener(PlayerFragment playerFragment) {
    this.owner = playerFragment;
  }

  @Override
  public void onFinished(boolean isFinished) {
  }

  final PlayerFragment owner;
}
