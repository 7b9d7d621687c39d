/*
 * Builds a list titled Network with depth 0 and the LIST view, holding one DeviceListItem per
 * device in input order, fully loaded and complete.
 */
package com.obmelio.jp.newremote.control;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;

import java.util.ArrayList;

public class NetworkList extends NetUsbList {

    protected NetworkList(ArrayList<DeviceInfo2> deviceList) {
        super("Network", 0, MediaQueue.NetUsbScreen.LIST, 0);
        // Convert device list to items
        for (DeviceInfo2 device: deviceList) {
            DeviceListItem item = DeviceListItem.create(device);
            items.add(item);
        }
        loadedCount = deviceList.size();
        complete = true;
    }

    public static NetworkList create(ArrayList<DeviceInfo2> deviceList) {
        return new NetworkList(deviceList);
    }

    /**
     * Incoming batches are ignored, so the device items never change.
     */
    @Override
    public void replaceItems(ArrayList<NetUsbItem> items, int index) {
        // no-op
    }
}
