/*
 * Relays a tap on the title bar's right button to the cell's title listener; a tap is ignored
 * while no listener is set.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.View;

class RightButtonListener implements View.OnClickListener {
  RightButtonListener(UpnpTitleCell cell) {
    this.cell = cell;
  }

  public void onClick(View view) {
    if (cell.listener != null)
      cell.listener.onRightClick();
  }

  final UpnpTitleCell cell;
}
