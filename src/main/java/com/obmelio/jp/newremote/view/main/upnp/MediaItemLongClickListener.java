/*
 * Shows the item's title in a label popup anchored on the long-pressed cell, then returns false so
 * the press is not consumed.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.View;

class MediaItemLongClickListener implements View.OnLongClickListener {
  MediaItemLongClickListener(MediaItemCell cell) {
    this.cell = cell;
  }

  public boolean onLongClick(View view) {
    cell.actions.showLabelPopup(cell, cell.item.getTitle());
    return false;
  }

  final MediaItemCell cell;
}
