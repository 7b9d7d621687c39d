/*
 * Forwards a tap on the player frame to the owner's clickListener callback, if one is set; with
 * none set, the tap does nothing.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class PlayerFrameClickListener implements View.OnClickListener {

  PlayerFrameClickListener(PlaybackPlayerView view) {
    this.owner = view;
  }

  @Override
  public void onClick(View view) {
    NowPlayingItemView.ClickCallback listener = owner.clickListener;
    if (listener != null) {
      listener.onItemClicked();
    }
  }

  final PlaybackPlayerView owner;
}
