/*
 * Device listener for InitialSettingsActivity that reacts only to device moves. On a move, it
 * reloads the activity's device list so the list follows the new order. Every other device and
 * zone event has an empty handler.
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.audio.RemoteConnection.ConnectionState;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.DeviceManager.DeviceListener;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;

import java.util.List;

class ScanListener implements DeviceListener {
	final InitialSettingsActivity activity;
	
	ScanListener(InitialSettingsActivity a) {
		activity = a;
	}
	
	@Override
	public void onDevicesChanged(DeviceManager manager) {
		// Stub
	}
	
	@Override
	public void onDeviceAdded(DeviceManager manager, RemoteController device) {
		// Stub
	}
	
	@Override
	public void onDeviceStateChanged(DeviceManager manager, RemoteController device, ConnectionState state) {
		// Stub
	}
	
	@Override
	public void onDeviceMoved(DeviceManager manager, List<RemoteController> newOrder, int oldIndex) {
		// The new order and old index are not used here; the activity reloads its whole list.
		activity.loadDeviceList();
	}
	
	@Override
	public void onVisibleRemoved(List<Integer> positions) {
		// Stub
	}
	
	@Override
	public void onVisibleAdded(List<Zone> newZones, List<Integer> positions) {
		// Stub
	}
	
	@Override
	public void onVisibleUpdated(List<Zone> updatedZones, List<Integer> positions) {
		// Stub
	}
}
