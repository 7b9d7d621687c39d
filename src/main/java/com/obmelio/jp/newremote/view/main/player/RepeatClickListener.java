/*
 * Click handler for the repeat button. It advances the playback controller's repeat mode one step,
 * then redraws the button from the controller's mode.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

import com.obmelio.jp.newremote.device.playback.ConnectionManager;

class RepeatClickListener implements View.OnClickListener {
    final UpnpPlaybackView2 owner;

    RepeatClickListener(UpnpPlaybackView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        ConnectionManager manager = owner.playbackControl;
        // Cycle: off (0) -> one (1) -> all (2) -> off
        switch (manager.getRepeatMode()) {
            case 0:
                manager.setRepeatMode(1);
                break;

            case 1:
                manager.setRepeatMode(2);
                break;
            case 2:
                manager.setRepeatMode(0);
                break;
        }
        // The redraw reads the mode back from the controller. A mode outside 0-2 is not changed
        // here, and the button then shows the off defaults.
        owner.updateRepeatButton();
    }
}
