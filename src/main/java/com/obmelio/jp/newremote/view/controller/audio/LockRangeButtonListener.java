/*
 * Click handler for one lock-range button: stores that button's index as the zone's lock range,
 * then refreshes the controller so only the matching label stays selected.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class LockRangeButtonListener implements View.OnClickListener {
    final LockRangeController owner; 
    final LockRangeController.RangeButton button;
    LockRangeButtonListener(LockRangeController owner, LockRangeController.RangeButton button) {
        this.owner = owner;
        this.button = button;
    }
    @Override
    public void onClick(View v) {
        owner.device.setLockRange(button.index);
        owner.refresh();
    }
}
