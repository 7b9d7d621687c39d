/*
 * Handles the sound-correction button on MeasurementStartView. If the device UI is currently the
 * sound-correction-system selection, it switches the device UI to Dirac measurement. Otherwise it
 * asks the owner for a configuration change.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.view.View;

import com.obmelio.jp.newremote.audio.RemoteController;

class SoundCorrSystemClickListener implements View.OnClickListener {
    final MeasurementStartView owner;

    SoundCorrSystemClickListener(MeasurementStartView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.device.getHost().getDeviceUi() == RemoteController.DeviceUi.DEVICE_UI_SELECT_SOUND_CORR_SYSTEM) {
            owner.device.getHost().setDeviceUi(RemoteController.DeviceUi.DEVICE_UI_DIRAC_MEASUREMENT);
        } else {
            owner.requestConfigChange();
        }
    }
}
