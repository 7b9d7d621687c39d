/*
 * Gives the connection screen's fragments an empty body for every DeviceManager.DeviceListener
 * callback, so a subclass overrides only the events it reacts to. ConnectionActivity.switchState
 * takes this type for the fragment it puts in its container.
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.BaseFragment;

import java.util.List;

public abstract class AbstractDeviceFragment extends BaseFragment implements DeviceManager.DeviceListener {
    @Override
    public void onDevicesChanged(DeviceManager deviceManager) {
    }

    @Override
    public void onDeviceAdded(DeviceManager deviceManager, RemoteController remote) {
    }

    @Override
    public void onDeviceStateChanged(DeviceManager deviceManager, RemoteController device, RemoteConnection.ConnectionState state) {
    }

    @Override
    public void onDeviceMoved(DeviceManager deviceManager, List<RemoteController> devices, int from) {
    }

    /**
     * The onVisible callbacks receive lists of indexes and, for added and updated, the earlier
     * zone list; here none of them does anything.
     */
    @Override
    public void onVisibleRemoved(List<Integer> indexes) {
    }

    @Override
    public void onVisibleAdded(List<Zone> oldZones, List<Integer> indexes) {
    }

    @Override
    public void onVisibleUpdated(List<Zone> oldZones, List<Integer> indexes) {
    }
}
