/*
 * Clears the DAB tuner view's overlay field when the popup shown through attachOverlay reports its
 * action.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.popup.ActionCallback;

class PlayerStopListener implements ActionCallback {

  PlayerStopListener(DabTunerView view) {
    this.owner = view;
  }

  @Override
  public void onAction() {
    owner.overlay = null;
  }

  final DabTunerView owner;
}
