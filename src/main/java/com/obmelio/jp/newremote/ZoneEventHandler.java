/*
 * Listener that HwVolumeController registers on each volume-controllable zone. A POWER or GROUP
 * change calls the controller's reset, which rebuilds the zone list and listeners. onReady and
 * every other change are ignored.
 */
package com.obmelio.jp.newremote;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;

class ZoneEventHandler implements Zone.Listener
{
    final HwVolumeController controller;

    ZoneEventHandler(final HwVolumeController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onReady(final Zone zone) {}

    @Override
    public void onChanged(final Zone zone, final RemoteController.Change change)
    {
        switch (change)
        {
            case POWER:
            case GROUP:
                this.controller.reset();
                break;
            default:
                break;
        }
    }
}
