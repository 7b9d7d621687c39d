/*
 * Passes every touch on a media item row to the action handler's handleCellTouch, whose return
 * value decides whether the event is consumed.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.MotionEvent;
import android.view.View;

class MediaItemTouchListener implements View.OnTouchListener {
  MediaItemTouchListener(MediaItemCell cell) {
    this.cell = cell;
  }

  public boolean onTouch(View view, MotionEvent event) {
    return cell.actions.handleCellTouch(view, event);
  }

  final MediaItemCell cell;
}
