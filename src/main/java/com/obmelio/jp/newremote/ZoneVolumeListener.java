/*
 * Forwards zone changes to an HwVolumeController: power or group changes reset it, volume changes
 * pass the zone on, and other changes and onReady are ignored.
 */
package com.obmelio.jp.newremote;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;

class ZoneVolumeListener
    implements Zone.Listener
{
    @Override
    public void onReady(Zone device) {
    }

    @Override
    public void onChanged(Zone device, RemoteController.Change change) {
        switch (change) {
            case POWER:
            case GROUP:
                controller.reset();
                break;

            case VOLUME:
                controller.onZoneVolumeChanged(device);
                break;
        }
    }

    final HwVolumeController controller;

    ZoneVolumeListener(HwVolumeController controller){
        this.controller = controller;
    }
}
