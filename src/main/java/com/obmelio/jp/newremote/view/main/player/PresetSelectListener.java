/*
 * Applies the preset number chosen in the picker to the owner's tuner; the picker is limited to 1
 * through the preset count, and cancelling changes nothing.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.popup.NumberSelectPopup;

class PresetSelectListener implements NumberSelectPopup.NumberSelectCallback {

  PresetSelectListener(DabTunerView view) {
    this.owner = view;
  }

  @Override
  public void onConfirm(int selectedIndex) {
    owner.tuner.selectPreset(selectedIndex);
  }

  @Override
  public void onCancel() {
  }

  final DabTunerView owner;
}
