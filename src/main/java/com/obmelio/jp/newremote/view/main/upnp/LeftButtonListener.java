/*
 * Relays a tap on the title bar's left button to the cell's title listener, and does nothing while
 * none is set.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.View;

class LeftButtonListener implements View.OnClickListener {
  LeftButtonListener(UpnpTitleCell cell) {
    this.cell = cell;
  }

  public void onClick(View view) {
    if (cell.listener != null)
      cell.listener.onLeftClick();
  }

  final UpnpTitleCell cell;
}
