/*
 * A process-wide registry of ZoneController objects, created the first time getInstance is called.
 * Adding and both lookups hold the same lock, so a search never runs in the middle of an add.
 * findMaster looks controllers up by group and role, and findByIdentity looks them up by device id
 * and zone type.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo;
import com.obmelio.jp.newremote.b.group.DeviceGroup.DeviceIdentity;
import java.util.ArrayList;
import java.util.List;

public class DeviceRegistry {

    private List<ZoneController> devices = new ArrayList<>();
    private final Object lock = new Object();

    private DeviceRegistry() {
    }

    private static DeviceRegistry instance;

    public static DeviceRegistry getInstance() {
        if (instance == null) {
            instance = new DeviceRegistry();
        }
        return instance;
    }

    public void reload() {

    }

    public void add(ZoneController device) {
        synchronized (lock) {
            devices.add(device);
        }
    }

    public ZoneController findMaster(int groupId) {
        synchronized (lock) {
            // Group id 0 returns null before the scan, so it never matches any controller.
            if (groupId == 0) {
                return null;
            }

            for (ZoneController device : devices) {
                // The first controller in insertion order that is a MASTER with the requested
                // group id wins; null means there is none.
                if (device.getRole() == DeviceGroupInfo.ConnectionStatus.MASTER) {
                    if (device.getGroupId() == groupId) {
                        return device;
                    }
                }
            }
            return null;
        }
    }

    ZoneController findByIdentity(DeviceIdentity identity) {
        synchronized (lock) {
            for (ZoneController device : devices) {
                // The device id is compared with equals, so the controller's id must not be null.
                // The zone type must also match.
                if (device.getController().getDevice().getDeviceId().equals(identity.getDeviceId()) &&
                    device.getZoneType() == identity.getZone()) {
                    return device;
                }
            }
            return null;
        }
    }
}
