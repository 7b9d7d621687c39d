/*
 * Click listener whose onClick does nothing; setting it still makes the row clickable, but a tap
 * starts no action.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.view.View;

class NonSelectableClickListener implements View.OnClickListener {
  NonSelectableClickListener(NonSelectableCell cell) {
    this.cell = cell;
  }

  public void onClick(View view) {
  }

  final NonSelectableCell cell;
}
