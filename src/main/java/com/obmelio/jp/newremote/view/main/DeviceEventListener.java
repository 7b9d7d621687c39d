/*
 * Reacts to device manager events by scheduling a hint on the main screen. Only state changes and
 * device moves act; the other callbacks are empty. Both acting paths share the activity's
 * secondaryStatusChecker field.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.view.HintOverlayManager;

import java.util.List;

class DeviceEventListener implements DeviceManager.DeviceListener {
    final MainActivity activity;

    DeviceEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDevicesChanged(DeviceManager manager) {

    }

    @Override public void onDeviceAdded(DeviceManager manager, RemoteController device) {

    }

    /**
     * The new state argument is ignored; only the manager's current standby flag and its
     * ready-device count decide whether the hint is scheduled.
     */
    @Override
    public void onDeviceStateChanged(DeviceManager manager, RemoteController device, RemoteConnection.ConnectionState state) {

        // The hint is built only when the manager is out of standby and reports at least one
        // active ready device; otherwise nothing changes.
        if (!DeviceManager.getInstance().isStandby() && DeviceManager.getInstance().getActiveReadyDevices().size() != 0) {

            // The field is overwritten on each qualifying event, so the activity only keeps the
            // latest one-entry group, anchored on groupSelectButton.
            this.activity.secondaryStatusChecker = new HintOverlayManager.HintGroup(
                    new HintOverlayManager.HintEntry(SettingsStore.Tip.tipFoundNewDevice, this.activity.groupSelectButton));

            this.activity.secondaryStatusChecker.scheduleShow();
        }
    }

    /**
     * Repeats the state-change logic exactly, so any edit to one branch must be mirrored here.
     */
    @Override public void onDeviceMoved(DeviceManager manager, List<RemoteController> devices, int index) {

        if (!DeviceManager.getInstance().isStandby() && DeviceManager.getInstance().getActiveReadyDevices().size() != 0) {

            this.activity.secondaryStatusChecker = new HintOverlayManager.HintGroup(
                    new HintOverlayManager.HintEntry(SettingsStore.Tip.tipFoundNewDevice, this.activity.groupSelectButton));

            this.activity.secondaryStatusChecker.scheduleShow();
        }
    }

    @Override public void onVisibleAdded(List<Zone> removedZones, List<Integer> removedZoneIndices) {}
    @Override public void onVisibleUpdated(List<Zone> removedZones, List<Integer> removedZoneIndices) {}
    @Override public void onVisibleRemoved(List<Integer> removedZoneIndices) {}
}
