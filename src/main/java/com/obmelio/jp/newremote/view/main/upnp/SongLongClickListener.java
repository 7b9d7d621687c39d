/*
 * On a long press of a song row, finds the track from the index stored in the row's tag and shows
 * its title in a label popup anchored on the row, returning false so the press is not consumed.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.View;

import com.obmelio.jp.newremote.media.MediaLibrary.MediaItem;
import com.obmelio.jp.newremote.view.main.upnp.UpnpAlbumCell.SongListView;

class SongLongClickListener implements View.OnLongClickListener {
  SongLongClickListener(SongListView songList) {
    this.songList = songList;
  }

  public boolean onLongClick(View view) {
    MediaItem item = songList.tracks.getItem((Integer)view.getTag());
    songList.cell.album.showLabelPopup(view, item.getTitle());
    return false;
  }

  final SongListView songList;
}
