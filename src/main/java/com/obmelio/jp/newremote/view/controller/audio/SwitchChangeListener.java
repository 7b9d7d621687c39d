/*
 * Acts only when the switch differs from the cell's state. It applies the new state, notifies the
 * parent and schedules a re-sync in 3000 ms, unless refresh cancels it first.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.CustomSwitch;

class SwitchChangeListener implements CustomSwitch.CustomSwitchListener {
    final SwitchCell cell;

    SwitchChangeListener(SwitchCell cell) {
        this.cell = cell;
    }

    @Override
    public void onCheckedChanged(CustomSwitch view, boolean isChecked) {
        if (cell.isChecked() != isChecked) {
            cell.setOn(isChecked);
            cell.notifyParent();
            cell.timer.scheduleOnce(0, 3000, new SwitchCheckRunnable(this));
        }
    }
}
