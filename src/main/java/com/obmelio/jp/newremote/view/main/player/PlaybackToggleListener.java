/*
 * Toggles playback from the controller state: state 1 calls the owner's requestStop, 4 pauses and
 * 3 resumes. Any other state, or a null controller, does nothing.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class PlaybackToggleListener implements View.OnClickListener {

  PlaybackToggleListener(PlaybackPlayerView view) { this.owner = view; }

  @Override
  public void onClick(View view) {
    if (owner.playbackController != null) {
      switch (owner.playbackController.state()) {
        case 1: {
          owner.requestStop();
          break;
        }
        case 4: {
          owner.playbackController.pause();
          break;
        }
        case 3: {
          owner.playbackController.resume();
          break;
        }
      }
    }
  }

  final PlaybackPlayerView owner;

}
