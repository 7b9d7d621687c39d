/*
 * Volume stepper with no effect: it reports that it cannot step and is never busy, and its step
 * methods do nothing; ControllerActivity passes it to the hardware key handler.
 */
package com.obmelio.jp.newremote.view.controller;

import com.obmelio.jp.newremote.HwVolumeController;

class EmptyKeyListener implements HwVolumeController.VolumeStepper {
    final ControllerActivity activity;

    EmptyKeyListener(ControllerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canStep() {
        return false;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void stepDown() {
    }

    @Override
    public void stepUp() {
    }
}
