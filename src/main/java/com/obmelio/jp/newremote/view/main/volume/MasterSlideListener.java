/*
 * Slide-bar listener used for the master zone's slider. It mirrors slider movement into the
 * popup's primary view and sends committed values to the zone.
 */
package com.obmelio.jp.newremote.view.main.volume;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.VolumeSlideBar;

class MasterSlideListener implements VolumeSlideBar.SlideBarListener {

    final VolumePopupView popup;
    final Zone device;

    MasterSlideListener(VolumePopupView popup, Zone device) {
        this.popup = popup;
        this.device = device;
    }

    @Override
    public void onValueChanged(float value) {
        // Each value change is replayed on the primary view as a move, followed at once by a slide
        // end.
        this.popup.primaryView.onSlideMove(value);
        this.popup.primaryView.onSlideEnd();
    }

    @Override
    public void onValueCommitted(int value, boolean fromUser) {
        this.device.sendVolumeChange(value);
    }

    @Override
    public void onDragStart(float value) {
        // Dragging starts by hiding the primary view; onDragMove then feeds it each position.
        this.popup.primaryView.hide();
    }

    @Override
    public void onDragMove(float value) {
        this.popup.primaryView.onSlideMove(value);
    }
}
