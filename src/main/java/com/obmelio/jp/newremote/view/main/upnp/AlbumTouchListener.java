/*
 * Forwards every touch on an album cell to the list view's handleCellTouch, and its result decides
 * whether the event is consumed.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.MotionEvent;
import android.view.View;

class AlbumTouchListener implements View.OnTouchListener {
  AlbumTouchListener(UpnpAlbumCell cell) {
    this.cell = cell;
  }

  public boolean onTouch(View view, MotionEvent event) {
    return cell.album.handleCellTouch(view, event);
  }

  final UpnpAlbumCell cell;
}
