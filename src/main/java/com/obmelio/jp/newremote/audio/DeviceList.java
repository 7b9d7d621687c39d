/*
 * Holds the services from a DeviceBrands as an ordered list in which each entry can be enabled,
 * plus two devices kept outside that list. It can save and restore the list order and enabled
 * flags as a list of type and flag pairs. Lookups by ServiceType send two types to the separate
 * fields and search the list for the rest.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.util.SelectionList;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class DeviceList {
    DeviceInfo2 netTopDevice;
    SelectionList<DeviceInfo2> devices;
    DeviceInfo2 thisDevice;

    private DeviceList(DeviceBrands deviceBrands) {
        this.devices = new SelectionList(deviceBrands.getServiceList());
        this.netTopDevice = deviceBrands.getNetTop();
        this.thisDevice = deviceBrands.getThisDevice();
    }

    public static DeviceList create(DeviceBrands info) {
        return new DeviceList(info);
    }

    /**
     * NET_TOP and THIS_DEVICE come from their own fields; any other type gives the first listed
     * device with that service type, or null if there is none.
     */
    public DeviceInfo2 getDevice(ServiceType type) {
        DeviceInfo2 ret2 = null;
        switch (type) {
            case NET_TOP:
                ret2 = this.netTopDevice;
                break;
            case THIS_DEVICE:
                ret2 = this.thisDevice;
                break;
            default:
                Iterator localIterator;
                for (localIterator = this.devices.getOrder().iterator(); localIterator.hasNext(); ) {
                    DeviceInfo2 ret = (DeviceInfo2) localIterator.next();
                    if (ret.getServiceType() == type) {
                        ret2 = ret;
                        break;
                    }
                }
                break;
        }

        return ret2;
    }

    public ArrayList<DeviceInfo2> getDeviceList() {
        return this.devices.getOrder();
    }

    public void moveDevice(int from, int to) {
        this.devices.move(from, to);
    }

    public void setEnabled(ServiceType type, boolean enabled) {
        this.devices.setSelected(getDevice(type), enabled);
    }

    /**
     * Each saved entry whose type resolves is moved to the next slot i. For saved [C, A] over [A,
     * B, C], the calls are move(2, 0) and then move(indexOf(A), 1). Types that no longer resolve
     * use no slot, and a failed read leaves the order and the flags unchanged.
     */
    public void readFrom(ObjectInput oi) {
        ArrayList list = null;
        try {
            list = (ArrayList) oi.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (list != null) {
            int i = 0;
            Iterator localIterator;
            for (localIterator = list.iterator(); localIterator.hasNext(); ) {
                DeviceList.SavedEntry dt = (DeviceList.SavedEntry) localIterator.next();
                DeviceInfo2 ret = getDevice(dt.type);
                if (ret != null) {
                    this.devices.move(this.devices.getOrder().indexOf(ret), i);
                    this.devices.setSelected(ret, dt.enabled);
                    i++;
                }
            }
        }
    }

    /**
     * Writes one entry per listed device in the current order, so readFrom can restore both the
     * order and the enabled flags.
     */
    public void writeTo(ObjectOutput oo) {
        ArrayList list = new ArrayList();
        for (DeviceInfo2 device : this.devices.getOrder()) {
            DeviceList.SavedEntry entry = new DeviceList.SavedEntry();
            entry.type = device.getServiceType();
            entry.enabled = this.devices.isSelected(device);
            list.add(entry);
        }
        try {
            oo.writeObject(list);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList<DeviceInfo2> getEnabledDevices() {
        return this.devices.getSelected();
    }

    public boolean isEnabled(ServiceType type) {
        return this.devices.isSelected(getDevice(type));
    }

    public void clear() {
        this.devices.reset();
    }

    /**
     * A serializable record of one device's service type and enabled flag.
     */
    private static class SavedEntry implements Serializable {
        ServiceType type;
        boolean enabled;
    }
}
