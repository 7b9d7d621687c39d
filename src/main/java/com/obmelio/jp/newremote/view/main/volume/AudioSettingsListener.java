/*
 * Callback for a VolumeRiView row's setting button: it opens the audio-setting controller screen
 * for the row's zone, using the popup's activity as the host. Clicks on a zone whose features flag
 * is false do nothing.
 */
package com.obmelio.jp.newremote.view.main.volume;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;

class AudioSettingsListener implements VolumeRiView.Callback {

    final VolumePopupView popup;
    final Zone device;

    AudioSettingsListener(VolumePopupView popup, Zone device) {
        this.popup = popup;
        this.device = device;
    }

    @Override
    public void onSettingClick() {
        if (this.device.getFeatures().isFeatures()) {
            Navigator.open(this.popup.activity,
                    ControllerActivity.ControlType.AUDIOSETTING,
                    this.device);
        }
    }

}
