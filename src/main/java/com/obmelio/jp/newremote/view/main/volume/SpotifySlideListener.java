/*
 * Slide-bar listener for the sliders of zones other than the master. Movement and drags are
 * ignored, and only committed values can reach the zone.
 */
package com.obmelio.jp.newremote.view.main.volume;

import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.VolumeSlideBar;

class SpotifySlideListener implements VolumeSlideBar.SlideBarListener {

    final VolumePopupView popup;
    final Zone device;

    SpotifySlideListener(VolumePopupView popup, Zone device) {
        this.popup = popup;
        this.device = device;
    }

    @Override
    public void onValueChanged(float value) {
        /* no-op */
    }

    @Override
    public void onValueCommitted(int value, boolean fromUser) {
        // A commit is dropped only when all three hold: it did not come from the user, the
        // master's selector is NETWORK, and its service is SPOTIFY. For example, a non-user commit
        // while the master plays another network service is still sent. Because of
        // short-circuiting, getSelectorInfo is only read for non-user commits on a NETWORK
        // selector.
        if (fromUser || this.popup.master.getSelectorType() != ConnectionType.NETWORK ||
                this.popup.master.getSelectorInfo().getServiceType() != ServiceType.SPOTIFY) {
            this.device.sendVolumeChange(value);
        }
    }

    @Override
    public void onDragStart(float value) {
        /* no-op */
    }

    @Override
    public void onDragMove(float value) {
        /* no-op */
    }
}
