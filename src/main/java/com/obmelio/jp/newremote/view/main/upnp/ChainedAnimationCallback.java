/*
 * Finish listener for the song list's collapse animation that passes onFinished, with the
 * cancelled flag unchanged, to the callback it wraps.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import com.obmelio.jp.newremote.view.ViewAnimator.FinishListener;
import com.obmelio.jp.newremote.view.main.upnp.UpnpAlbumCell.SongListView;

class ChainedAnimationCallback implements FinishListener {
  ChainedAnimationCallback(SongListView songList, FinishListener callback) {
    this.songList = songList;
    this.callback = callback;
  }

  @Override
  public void onFinished(boolean cancelled) {
    callback.onFinished(cancelled);
  }

  final SongListView songList;
  final FinishListener callback;
}
