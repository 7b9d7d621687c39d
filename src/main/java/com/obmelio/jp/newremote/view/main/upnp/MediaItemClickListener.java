/*
 * Reports a tap on a media item row as a selection of that row's position, but only while the
 * action handler has selection enabled.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.View;

class MediaItemClickListener implements View.OnClickListener {
  MediaItemClickListener(MediaItemCell cell) {
    this.cell = cell;
  }

  public void onClick(View view) {
    if (cell.actions.isSelectionEnabled())
      cell.actions.onItemSelected(cell.position);
  }

  final MediaItemCell cell;
}
