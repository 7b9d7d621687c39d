/*
 * Callback for a group zone's VolumeSliderView row in the popup. It toggles mute, opens audio
 * settings when the zone's features flag is set, reports the mute state as only all-on or all-off,
 * and returns null as its limit.
 */
package com.obmelio.jp.newremote.view.main.volume;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.b.group.OutputChannel;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;

class MuteControlListener implements VolumeSliderView.Callback {

    final VolumePopupView popup;
    final Zone device;

    MuteControlListener(VolumePopupView popup, Zone device) {
        this.popup = popup;
        this.device = device;
    }

    @Override
    public void setMuted(boolean current) {
        // The argument is ignored: the command sent is the inverse of the zone's current isMuted
        // value.
        boolean isMuted = this.device.isMuted();
        this.device.sendMute(!isMuted);
    }

    @Override
    public void onSettingClick() {
        if (this.device.getFeatures().isFeatures()) {
            Navigator.open(this.popup.activity,
                    ControllerActivity.ControlType.AUDIOSETTING,
                    this.device);
        }
    }

    @Override
    public Float getLimit() {
        return null;
    }

    @Override
    public OutputChannel.MuteState getMuteState() {
        return device.isMuted() ? OutputChannel.MuteState.ALL_MUTE_ON :
                OutputChannel.MuteState.ALL_MUTE_OFF;
    }
}
