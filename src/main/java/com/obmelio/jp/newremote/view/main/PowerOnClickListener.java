/*
 * Power-on click handler. It disables and selects the button as feedback, schedules a reset 3000
 * ms later through the fragment's scheduler, then requests power on.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;

class PowerOnClickListener implements View.OnClickListener {
    final PowerOffFragment fragment;

    PowerOnClickListener(PowerOffFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.powerOnButton.setEnabled(false);
        fragment.powerOnButton.setSelected(true);
        fragment.powerController.scheduleOnce(
                0,
                3000,
                new ResetPowerButtonRunnable(this));
        fragment.setPowerOn(true);
    }
}
