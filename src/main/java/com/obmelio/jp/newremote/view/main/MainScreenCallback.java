/*
 * Lets hardware volume stepping drive the player page only while the activity reports it as shown.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.HwVolumeController;
import com.obmelio.jp.newremote.view.main.player.PlayerFragment;

/**
 * Each method first checks isPlayerShown and then casts playerPage to PlayerFragment, so
 * playerPage must be a PlayerFragment whenever the player is shown. While the player is hidden,
 * steps are dropped and canStep and isBusy both return false.
 */
class MainScreenCallback implements HwVolumeController.VolumeStepper {
    final MainActivity activity;

    MainScreenCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void stepDown() {
        if (this.activity.isPlayerShown()) {
            ((PlayerFragment) this.activity.playerPage).volumeDown();
        }
    }

    @Override
    public boolean canStep() {
        return this.activity.isPlayerShown();
    }

    @Override
    public boolean isBusy() {
        if (this.activity.isPlayerShown()) {
            return ((PlayerFragment) this.activity.playerPage).isBusy();
        }

        return false;
    }

    @Override
    public void stepUp() {
        if (this.activity.isPlayerShown()) {
            ((PlayerFragment) this.activity.playerPage).volumeUp();
        }
    }
}
