package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.view.popup.NetStandbyHelper;

/**
 * Turns the power off after the force off confirmation.
 */
class PowerForceOffCallback implements NetStandbyHelper.ConfirmListener {
    /**
     * Power button listener object.
     */
    final PowerClickListener powerButton;

    PowerForceOffCallback(PowerClickListener powerButton) {
        super();
        this. powerButton = powerButton;
    }

    @Override
    public void onConfirm() {
        // Runs only after the user confirms the force-off dialog, and always turns power off.
        powerButton.fragment.setPower(false);
    }
}
