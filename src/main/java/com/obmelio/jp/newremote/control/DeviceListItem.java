/*
 * Wraps a DeviceInfo2 as a NetUsbItem of the NET_SERVICE item type, named after the device, and
 * keeps the device itself.
 */
package com.obmelio.jp.newremote.control;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;

public class DeviceListItem extends NetUsbItem {

    private DeviceInfo2 device;

    protected DeviceListItem(DeviceInfo2 device) {
        super(device.getName(), ItemType.NET_SERVICE.code(), null, true);
        this.device = device;
    }

    public static DeviceListItem create(DeviceInfo2 device) {
        return new DeviceListItem(device);
    }
}
