/*
 * Runs when a ViewAnimator finishes, whatever its flag: it hides the volume popup frame, leaves
 * group mode, re-enables the flick frame and refreshes the volume icon.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

import com.obmelio.jp.newremote.view.ViewAnimator;

class HideCompleteListener implements ViewAnimator.FinishListener {
    final PlayerFragment host;

    HideCompleteListener(PlayerFragment host) {
        this.host = host;
    }

    @Override
    public void onFinished(boolean finished) {
        this.host.volumePopupFrame.setVisibility(View.INVISIBLE);
        this.host.groupMode = false;
        this.host.flickFrame.setDisable(false);
        // Skipped while groupMembers is null.
        if (host.groupMembers != null) {
            this.host.updateVolumeIcon();
        }
    }
}
