/*
 * Zone listener that reacts only to battery changes. When the host controller reports a low level,
 * it asks the main activity to show its low-battery alert for that zone; readiness events are
 * ignored.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;

class BatteryEventListener implements Zone.Listener {
    final MainActivity activity;

    BatteryEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady(Zone zone) {

    }

    @Override
    public void onChanged(Zone zone, RemoteController.Change what) {
        switch (what) {
            case BATTERY: {
                // Only LEVEL_LOW raises the alert; every other battery state passes without
                // action.
                if (zone.getHost().getBatteryState() ==
                        RemoteController.BatteryState.LEVEL_LOW) {
                    activity.showLowBatteryAlert(activity, zone);
                }
            }
        }
    }
}
