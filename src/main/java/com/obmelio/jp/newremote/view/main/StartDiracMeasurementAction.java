/*
 * Side drawer menu action that switches the zone's host device UI to Dirac measurement and records
 * on the fragment that a measurement is running.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.audio.RemoteController;

/**
 * Action to start Dirac measurement.
 */
class StartDiracMeasurementAction implements SideDrawerFragment.MenuItem.Action {

    /**
     * Fragment accessor.
     */
    final SideDrawerFragment fragment;


    StartDiracMeasurementAction(SideDrawerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.zone.getHost().setDeviceUi(RemoteController.DeviceUi.DEVICE_UI_DIRAC_MEASUREMENT);
        fragment.diracMeasuring = true;
    }

}
