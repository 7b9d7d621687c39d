/*
 * Connects device manager events to the setup flow. Only two events reach the fragment: a device
 * being added and devices being moved. Each of them calls onDeviceChanged. Visibility and
 * connection-state events are received and ignored.
 */
package com.obmelio.jp.newremote.view.privacy;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;

import java.util.List;

class DeviceChangeListener implements DeviceManager.DeviceListener {
	final SetupFlowFragment fragment;

	DeviceChangeListener(SetupFlowFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDevicesChanged(DeviceManager manager) {
	}

	@Override
	public void onVisibleRemoved(List<Integer> oldVisible) {
	}

	@Override
	public void onVisibleAdded(final List<Zone> devices, List<Integer> newVisible) {
	}

	@Override
	public void onVisibleUpdated(List<Zone> newVisible, final List<Integer> updateVisible) {
	}

	@Override
	public void onDeviceAdded(DeviceManager manager, RemoteController device) {
		fragment.onDeviceChanged();
	}

	@Override
	public void onDeviceStateChanged(DeviceManager manager, RemoteController device, RemoteConnection.ConnectionState state) {
	}

	@Override
	public void onDeviceMoved(DeviceManager manager, List<RemoteController> devices, int change) {
		fragment.onDeviceChanged();
	}
}
