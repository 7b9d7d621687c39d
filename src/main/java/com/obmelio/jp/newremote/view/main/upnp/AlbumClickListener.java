/*
 * Reacts to a tap on an album cell while selection is enabled, adding the song list when
 * toggleSelected returns true and collapsing it otherwise.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.View;

class AlbumClickListener implements View.OnClickListener {
  AlbumClickListener(UpnpAlbumCell cell) {
    this.cell = cell;
  }

  public void onClick(View view) {
    if (cell.album.isSelectionEnabled()) {
      if (cell.album.toggleSelected(cell.position))
        cell.showSongs(true);
      else
        cell.toggleSongs(true);
    }
  }

  final UpnpAlbumCell cell;
}
