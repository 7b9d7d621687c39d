/*
 * A Device built from an IP string alone: the string becomes both model and id, while code, port,
 * region and address are fixed, and it never reports itself expired.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.discovery.Device;
import java.net.InetAddress;

public class DefaultDevice extends Device {

    public DefaultDevice(String ipAddr) {
        code = '1';
        model = ipAddr;
        port = 60128;
        region = Device.Region2.NORTH_AMERICA;
        id = ipAddr;
        try {
            address = InetAddress.getByName("192.168.0.0");
        } catch (Exception e) {

        }

    }

    public static boolean isDefaultDevice(Device device) {
        return device instanceof DefaultDevice;
    }

    /**
     * Always returns false, whatever value is passed.
     */
    @Override
    public boolean isExpired(long l) {
        return false;
    }
}
