/*
 * Zone listener for a NowPlayingItemView that ignores readiness and reacts only to room color
 * changes.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;

class RoomColorListener implements Zone.Listener {
    final NowPlayingItemView panel;

    RoomColorListener(NowPlayingItemView panel) {
        this.panel = panel;
    }

    @Override
    public void onReady(Zone model) {

    }

    @Override
    public void onChanged(Zone model, RemoteController.Change change) {
        switch (change) {
            case ROOM_COLOR: {
                // Reads the color from the panel's own zone, repaints, then lets the subclass
                // react through onModelChanged.
                panel.updateIcon(panel.device.getRoomColor());
                panel.onModelChanged();
                break;
            }
            default:
                break;
        }
    }
}
