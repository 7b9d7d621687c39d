/*
 * Handles the speaker-setting button on SpeakerConfirmScreen. It switches the device UI to Dirac
 * speaker setting and disables both of the screen's buttons so neither can be tapped during the
 * switch.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

import com.obmelio.jp.newremote.audio.RemoteController;

class SpeakerSettingClickListener implements View.OnClickListener {
    final SpeakerConfirmScreen owner;
    SpeakerSettingClickListener(SpeakerConfirmScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.device.getHost().setDeviceUi(RemoteController.DeviceUi.DEVICE_UI_DIRAC_SP_SETTING);
        owner.nextButton.setEnabled(false);
        owner.configButton.setEnabled(false);
    }
}
