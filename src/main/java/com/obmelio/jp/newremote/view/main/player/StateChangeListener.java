/*
 * Runs when a ViewAnimator finishes, whatever its flag: it enters group mode, disables the flick
 * frame and refreshes the volume icon, undoing HideCompleteListener.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.ViewAnimator;

class StateChangeListener implements ViewAnimator.FinishListener {
    final PlayerFragment host;

    StateChangeListener(PlayerFragment host) {
        this.host = host;
    }

    @Override
    public void onFinished(boolean normal) {
        host.groupMode = true;
        host.flickFrame.setDisable(true);
        host.updateVolumeIcon();
    }
}
