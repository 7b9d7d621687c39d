package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

/**
 * Every click goes to the owner's playback control; the clicked view is ignored.
 */
class ActionClickListener implements View.OnClickListener {

  ActionClickListener(UpnpPlaybackView2 view) { this.owner = view; }

  @Override
  public void onClick(View view) {
    owner.playbackControl.performAction();
  }

  final UpnpPlaybackView2 owner;
}
