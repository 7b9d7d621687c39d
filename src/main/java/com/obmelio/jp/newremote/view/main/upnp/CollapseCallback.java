/*
 * When a collapse animation ends, removes the song list from its album cell, whether or not the
 * animation was cancelled or skipped.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import com.obmelio.jp.newremote.view.ViewAnimator.FinishListener;

class CollapseCallback implements FinishListener {

  CollapseCallback(UpnpAlbumCell cell) {
    this.cell = cell;
  }

  final UpnpAlbumCell cell;

  @Override
  public void onFinished(boolean cancelled) {
    cell.removeSongList();
  }
}
