/*
 * Advances to the next item by calling next on the owner's playback controller whenever the button
 * is clicked.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class RandomButtonClickListener implements View.OnClickListener {

  RandomButtonClickListener(PlaybackPlayerView view) { this.owner = view; }

  @Override
  public void onClick(View view) {
    owner.playbackController.next();
  }

  final PlaybackPlayerView owner;

}
