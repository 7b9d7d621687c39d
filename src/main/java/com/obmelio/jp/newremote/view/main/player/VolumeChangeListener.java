/*
 * Direct-input callback whose confirmed number is passed unchanged to the CD player's selectTrack;
 * cancelling does nothing.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.popup.DirectInputPopup.DirectInputCallback;

class VolumeChangeListener implements DirectInputCallback {
    final SeekController host;

    VolumeChangeListener(SeekController host) {
        this.host = host;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm(int value) {
        host.cdPlayer.selectTrack( value);
    }
}
