/*
 * Forwards every touch on a non-selectable row to the cell's action handler and returns its answer
 * on whether the touch is consumed.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.MotionEvent;
import android.view.View;

class NonSelectableTouchListener implements View.OnTouchListener {
  NonSelectableTouchListener(NonSelectableCell cell) {
    this.cell = cell;
  }

  public boolean onTouch(View view, MotionEvent event) {
    return cell.actions.handleCellTouch(view, event);
  }

  final NonSelectableCell cell;
}
