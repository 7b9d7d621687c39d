/*
 * Zone listener that shows a centered zone toast when a multiroom message arrives for a recently
 * touched zone. The popup slot is static on MainActivity and shared, and multiroomMessageDevice
 * records which host the current toast belongs to.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.Gravity;

import java.util.List;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.popup.MessageToaster;

class MultiroomMessageListener implements Zone.Listener {
    final MainActivity activity;

    MultiroomMessageListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onReady(Zone zone) { }

    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        List<MainActivity.RecentZone> list=activity.recentDevices;

        // A null recent list means no toast, whatever the change.
        if (null!=list) {
            boolean found=false;

            // Only zones touched within the last five seconds show the message.
            for (MainActivity.RecentZone entry : list) {
                // Zones match by reference. An entry stamped at 10000 ms still counts at 14999 ms
                // but not at 15000 ms.
                if (entry.zone==zone&&
                        System.currentTimeMillis()-entry.timestamp<5000) {

                    found=true;
                    break;
                }
            }

            switch (change) {
                case MULTIROOM_MESSAGE:
                    if (found) {
                        // The earlier toast is cancelled only when it came from this same host;
                        // the static slot is overwritten either way.
                        if (null!= MainActivity.messagePopup&&
                                null!=activity.multiroomMessageDevice&&
                                activity.multiroomMessageDevice==zone.getHost()) {

                            MainActivity.messagePopup.cancel3();
                            MainActivity.messagePopup=null;
                        }

                        MainActivity.messagePopup= MessageToaster.showZoneToast(activity, Gravity.CENTER, zone.getHost());
                        activity.multiroomMessageDevice=zone.getHost();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
