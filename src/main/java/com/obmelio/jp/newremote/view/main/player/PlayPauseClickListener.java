package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {

  PlayPauseClickListener(UpnpPlaybackView2 view) { this.owner = view; }

  @Override
  public void onClick(View view) {
    // State 1 stops, 4 pauses and 3 resumes; in any other state the click does nothing.
    switch (owner.playbackControl.state()) {
      case 1: {
        owner.stopPlayback();
        break;
      }
      case 4: {
        owner.playbackControl.pause();
        break;
      }
      case 3: {
        owner.playbackControl.resume();
        break;
      }
    }
  }

  final UpnpPlaybackView2 owner;
}
