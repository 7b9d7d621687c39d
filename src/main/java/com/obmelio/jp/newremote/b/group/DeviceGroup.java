/*
 * Holds one MGS group: a master zone, a group id, an optional maximum delay and the list of member
 * device zones, and serializes it to XML through XmlWriter. It is filled either by the public
 * constructor from audio-layer zones, or field by field by GroupParser through the package-private
 * no-argument constructor. toXml then renders it with writeTo.
 */
package com.obmelio.jp.newremote.b.group;

import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.b.layout.XmlWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceGroup {

  public static class DeviceIdentity {

    String deviceId;

    Zone zone;

    public DeviceIdentity(String deviceId, Zone zone) {
      this.deviceId = deviceId;
      this.zone = zone;
    }

    public String getDeviceId() { return deviceId; }

    public Zone getZone() { return zone; }
  }

  Zone zone;

  int groupId;

  List<DeviceIdentity> devices;

  Integer maxDelay;

  /**
   * Leaves zone, groupId and maxDelay unset so a parser can fill them; devices starts empty so
   * entries can be appended.
   */
  DeviceGroup() {
    devices = new ArrayList<>();
  }

  public DeviceGroup(int id, com.obmelio.jp.newremote.audio.Zone zone,
                     List<com.obmelio.jp.newremote.audio.Zone> zones,
                     Integer delay) {
    this.devices = new ArrayList<>();
    this.groupId = id;
    this.zone = zone.getZoneInfo().getZone();
    this.maxDelay = delay;
    for (com.obmelio.jp.newremote.audio.Zone slave : zones) {
      // Each member is recorded by its host device's id plus its own zone id.
      DeviceIdentity device = new DeviceIdentity(slave.getHost().getDeviceInfo().getDeviceId(), slave.getZoneId());
      this.devices.add(device);
    }
  }

  public int getGroupId() {
    return groupId;
  }

  /** The MGS message text of this group. */
  public String toXml() {
    XmlWriter writer = new XmlWriter();
    writeTo(writer);
    return writer.toString();
  }

  protected void writeTo(XmlWriter sink) {

    sink.startTag("mgs", null);

    // Zone ids are written 1-based.
    sink.addAttribute("zone", zone.getIndex() + 1);

    sink.startTag("groupid", null);
    sink.text(String.format(Locale.US, "%d", groupId));
    sink.endTag("groupid");

    // maxdelay is optional: a null value omits the element entirely.
    if (maxDelay != null) {
      sink.startTag("maxdelay", null);
      sink.text(String.format(Locale.US, "%d", maxDelay));
      sink.endTag("maxdelay");
    }

    // An empty member list writes no devices element at all, rather than an empty one.
    if (devices.size() != 0) {
      sink.startTag("devices", null);
      for (DeviceIdentity device : devices) {
        sink.startTag("device", null);
        sink.addAttribute("id", device.deviceId);
        sink.addAttribute("zoneid", device.zone.getIndex() + 1);
        sink.endTag("device");
      }
      sink.endTag("devices");
    }
    sink.endTag("mgs");
  }

  public Zone getZone() {
    return zone;
  }

  public List<DeviceIdentity> getDevices() { return devices; }
}
