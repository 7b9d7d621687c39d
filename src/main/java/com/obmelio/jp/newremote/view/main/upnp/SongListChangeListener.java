/*
 * Container listener that refreshes an album adapter only when the changed track list is the same
 * object the adapter holds as its primary or secondary list. A change to any other list, compared
 * by reference, is ignored.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import com.obmelio.jp.newremote.media.MenuTree.AlbumTracks;
import com.obmelio.jp.newremote.media.ContainerListener;
import com.obmelio.jp.newremote.view.main.upnp.UpnpAlbumListView.UpnpAlbumAdapter;

class SongListChangeListener implements ContainerListener {

  SongListChangeListener(UpnpAlbumAdapter songList) {
    this.songList = songList;
  }

  @Override
  public void onTracksChanged(AlbumTracks tracks) {
    if (tracks == songList.primaryList || tracks == songList.secondaryList)
      songList.notifyDataSetChanged();
  }

  final UpnpAlbumAdapter songList;
}
