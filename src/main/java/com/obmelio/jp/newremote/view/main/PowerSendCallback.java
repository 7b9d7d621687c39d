package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.view.popup.NetStandbyHelper;

/**
 * Turns the power off after the net standby confirmation.
 */
class PowerSendCallback implements NetStandbyHelper.ConfirmListener {
    /**
     * Power button listener object.
     */
    final PowerClickListener powerButton;

    PowerSendCallback(PowerClickListener powerButton) {
        super();
        this. powerButton = powerButton;
    }

    @Override
    public void onConfirm() {
        // Runs only after the net standby confirmation, and always turns power off.
        powerButton.fragment.setPower(false);
    }
}
