/*
 * Holds a device's MDI status: its device id, a version number and a map from Zone to per-zone
 * ZoneInfo records, and serializes it back to MDI XML. Instances come from ZoneParser, or from
 * create, which builds default ZoneInfo entries for each zone of a DeviceGroupInfo list. ZoneInfo
 * carries the fields ZoneParser reads for each zone and exposes getters and setters for them;
 * toXml renders the whole status through writeTo.
 */
package com.obmelio.jp.newremote.b.group;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ChannelRole;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ConnectionStatus;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.b.layout.XmlWriter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ZoneStatus {

  public static class ZoneInfo {

    String deviceId;

    Zone zone;

    boolean powerOn;

    int iconId;

    int color;

    String groupName;

    int delay;

    String roomName;

    ChannelRole channel;

    ConnectionStatus role;

    int groupId;

    /**
     * The defaults describe a powered-off, ungrouped zone: neutral role, no channel, empty names
     * and all numbers 0.
     */
    ZoneInfo(String deviceId, Zone zone) {
      this.deviceId = deviceId;
      this.zone = zone;
      this.powerOn = false;
      this.iconId = 0;
      this.groupId = 0;
      this.color = 0;
      this.delay = 0;
      this.groupName = "";
      this.roomName = "";
      this.role = ConnectionStatus.NEUTRAL;
      this.channel = ChannelRole.NONE;
    }

    public ChannelRole getChannel() {
      return channel;
    }

    public int getColor() { return color; }

    public int getDelay() {
      return delay;
    }

    public int getGroupId() {
      return groupId;
    }

    public String getGroupName() {
      return groupName;
    }

    public int getIconId() {
      return iconId;
    }

    public ConnectionStatus getRole() {
      return role;
    }

    public String getRoomName() {
      return roomName;
    }

    public Zone getZone() {
      return zone;
    }

    public boolean isPowerOn() {
      return powerOn;
    }

    public void setChannel(ChannelRole channel) {
      this.channel = channel;
    }

    public void setColor(int color) { this.color = color; }

    public void setDelay(int delay) {
      this.delay = delay;
    }

    public void setGroupId(int groupId) { this.groupId = groupId; }

    public void setGroupName(String groupName) {
      this.groupName = groupName;
    }

    public void setIconId(int iconId) {
      this.iconId = iconId;
    }

    public void setPowerOn(boolean powerOn) {
      this.powerOn = powerOn;
    }

    public void setRole(ConnectionStatus role) {
      this.role = role;
    }

    public void setRoomName(String roomName) {
      this.roomName = roomName;
    }
  }

  /**
   * Keyed by Zone, so each zone appears at most once.
   */
  HashMap<Zone, ZoneInfo> zones;

  String deviceId;

  int version;

  /**
   * deviceId starts empty rather than null.
   */
  ZoneStatus() {
    zones = new HashMap<>();
    deviceId = "";
    version = 0;
  }

  /**
   * Each zone in the list gets a default ZoneInfo carrying the given device id; if two entries
   * share a zone, the later one replaces the earlier.
   */
  public static ZoneStatus create(String deviceId, List<DeviceGroupInfo> zoneList) {
    ZoneStatus zoneStatus = new ZoneStatus();
    zoneStatus.deviceId = deviceId;
    zoneStatus.zones = new HashMap<>();

    for (DeviceGroupInfo groupInfo : zoneList) {
      zoneStatus.zones.put(groupInfo.getZone(),
          new ZoneInfo(deviceId, groupInfo.getZone()));
    }

    return zoneStatus;
  }

  public int getVersion() {
    return version;
  }

  /**
   * Returns null for a zone not in the map.
   */
  public ZoneInfo getZone(Zone zone) {
    return zones.get(zone);
  }

  public void setVersion(int version) {
    this.version = version;
  }

  /** The MDI message text of this status. */
  public String toXml() {
    XmlWriter writer = new XmlWriter();
    writeTo(writer);
    return writer.toString();
  }

  protected void writeTo(XmlWriter xmlwriter) {
    xmlwriter.startTag("mdi", null);
    xmlwriter.startTag("deviceid", null);
    xmlwriter.text(deviceId);
    xmlwriter.endTag("deviceid");
    xmlwriter.startTag("currentversion", null);
    // The version is zero-padded to three digits, so 7 becomes "007"; larger values such as 1234
    // are written in full.
    xmlwriter.text(String.format(Locale.US, "%03d", version));
    xmlwriter.endTag("currentversion");
    xmlwriter.startTag("zonelist", null);
    // Zones are written in HashMap iteration order, which is not guaranteed to follow zone index.
    for (ZoneInfo zi : zones.values()) {
      xmlwriter.startTag("zone", null);
      // Zone ids are written 1-based.
      xmlwriter.addAttribute("id", zi.getZone().getIndex() + 1);
      // Every attribute is always written, including groupid 0 for neutral zones, although the
      // parser treats these attributes as optional.
      xmlwriter.addAttribute("groupid", zi.getGroupId());
      xmlwriter.addAttribute("ch", zi.getChannel().getCode());
      xmlwriter.addAttribute("role", zi.getRole().getCode());
      xmlwriter.addAttribute("roomname", zi.getRoomName());
      xmlwriter.addAttribute("groupname", zi.getGroupName());
      // Power is written as 1 or 0; ZoneParser reads only "1" as on.
      xmlwriter.addAttribute("powerstate", zi.isPowerOn() ? 1 : 0);
      xmlwriter.addAttribute("iconid", zi.getIconId());
      xmlwriter.addAttribute("color", zi.getColor());
      xmlwriter.addAttribute("delay", zi.getDelay());
      xmlwriter.endTag("zone");
    }
    xmlwriter.endTag("zonelist");
    xmlwriter.endTag("mdi");
  }
}
