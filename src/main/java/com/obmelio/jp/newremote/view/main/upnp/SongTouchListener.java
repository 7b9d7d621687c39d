/*
 * Sends every touch on a song row to the album list view through the owning cell, so song rows use
 * the same touch handling as album rows.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.MotionEvent;
import android.view.View;

import com.obmelio.jp.newremote.view.main.upnp.UpnpAlbumCell.SongListView;

class SongTouchListener implements View.OnTouchListener {
  SongTouchListener(SongListView songList) {
    this.songList = songList;
  }

  public boolean onTouch(View view, MotionEvent event) {
    return songList.cell.album.handleCellTouch(view, event);
  }

  final SongListView songList;
}
