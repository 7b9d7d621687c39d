/*
 * Turns a tap on a song row into onTrackSelected, passing the album's track list, the album
 * position and the row index held in the view's tag, but only while selection is enabled.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.View;

import com.obmelio.jp.newremote.view.main.upnp.UpnpAlbumCell.SongListView;

class SongClickListener implements View.OnClickListener {
  SongClickListener(SongListView songList) {
    this.songList = songList;
  }

  public void onClick(View view) {
    if (songList.cell.album.isSelectionEnabled()) {
      songList.cell.album.onTrackSelected(songList.tracks, songList.cell.position, (Integer)view.getTag());
    }
  }

  final SongListView songList;
}
