package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.popup.DirectInputPopup;

/**
 * Takes the number confirmed in a direct input popup and passes it to seekTo on the controller's
 * player; cancel does nothing.
 */
class VolumeListener implements DirectInputPopup.DirectInputCallback {

    VolumeListener(SeekController player) {
        seek = player;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(int confirmed) {
        seek.player.seekTo(confirmed);
    }

    private final SeekController seek;
}
