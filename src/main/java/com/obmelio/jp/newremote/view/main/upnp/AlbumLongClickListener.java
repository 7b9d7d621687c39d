/*
 * On a long press, shows a label popup with the album title, adding the subtitle on a second line
 * when album headers are shown, and returns false so the press is not consumed.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.View;

class AlbumLongClickListener implements View.OnLongClickListener {
  AlbumLongClickListener(UpnpAlbumCell cell) {
    this.cell = cell;
  }

  public boolean onLongClick(View view) {
    if (cell.info != null) {
      String title = cell.album.isAlbumHeaderShown() ? (cell.info.getTitle() + "\n" + cell.info.getSubtitle()) : cell.info.getTitle();
      cell.album.showLabelPopup(view, title);
    }
    return false;
  }

  final UpnpAlbumCell cell;
}
