/*
 * Runs once the song list has been laid out and starts its show animation at that point, because
 * the animation needs the list's measured height.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import com.obmelio.jp.newremote.view.ExternalAppUtils.LayoutCallback;
import com.obmelio.jp.newremote.view.main.upnp.UpnpAlbumCell.SongListView;

class ShowSongsCallback implements LayoutCallback {
  ShowSongsCallback(SongListView songList) {
    this.songList = songList;
  }

  @Override
  public void onLaidOut() {
    songList.animateShow();
  }

  final SongListView songList;
}
