package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.HwVolumeController;
import com.obmelio.jp.newremote.view.main.player.PlayerFragment;

class MainScreenCallback implements HwVolumeController.VolumeStepper {
    final MainActivity activity;

    MainScreenCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void stepDown() {
        if (this.activity.isPlayerReady()) {
            ((PlayerFragment) this.activity.playerFragment).volumeDown();
        }
    }

    @Override
    public boolean canStep() {
        return this.activity.isPlayerReady();
    }

    @Override
    public boolean isBusy() {
        if (this.activity.isPlayerReady()) {
            return ((PlayerFragment) this.activity.playerFragment).isBusy();
        }

        return false;
    }

    @Override
    public void stepUp() {
        if (this.activity.isPlayerReady()) {
            ((PlayerFragment) this.activity.playerFragment).volumeUp();
        }
    }
}
