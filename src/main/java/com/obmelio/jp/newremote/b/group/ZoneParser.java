/*
 * Parses MDI XML into a ZoneStatus, collecting the device id, the current version and one ZoneInfo
 * per zonelist zone element. XmlParser drives the onStartTag and onText callbacks. After a
 * successful parse, the device id is copied into every collected zone; a failed parse yields null.
 * parseZone returns null for any zone whose id, role or ch attribute is missing or unrecognized,
 * and such zones are dropped.
 */
package com.obmelio.jp.newremote.b.group;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ChannelRole;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ConnectionStatus;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.util.XmlParser;

import java.util.HashMap;

public class ZoneParser implements XmlParser.XmlHandler {

  private ZoneStatus status;

  private ZoneParser() {
    status = new ZoneStatus();
  }

  public static ZoneStatus parse(String source) {
    return (new ZoneParser()).parseDocument(source);
  }

  private ZoneStatus parseDocument(String source) {

    XmlParser parser = new XmlParser();
    if (parser.parse(source, this, "mdi")) {
      // deviceId starts as an empty string, so a document lacking deviceid still passes this
      // check, and its zones get that empty id.
      if (status.deviceId != null) {
        for (ZoneStatus.ZoneInfo z : status.zones.values()) {
          z.deviceId = status.deviceId;
        }
        return status;
      }
    }
    return null;
  }

  @Override
  public void onStartTag(XmlParser.TagPath path, String name, HashMap<String, String> attributes) {

    if (path.matches("/zonelist/zone")) {
      ZoneStatus.ZoneInfo zi = parseZone(attributes);
      if (zi != null) {
        // Zones are keyed by Zone, so a repeated id replaces the earlier entry.
        status.zones.put(zi.getZone(), zi);
      }
    }
  }

  @Override
  public void onEndTag(XmlParser.TagPath path) {
  }

  @Override
  public void onText(XmlParser.TagPath path, String text) {

    if (path.matches("/deviceid")) {
      status.deviceId = text;
    }
    else if (path.matches("/currentversion")) {
      // A non-numeric version is ignored, leaving the previous value, which is 0 initially.
      try {
        status.version = Integer.parseInt(text);
      }
      catch (NumberFormatException e) {
      }
    }
  }

  public ZoneStatus.ZoneInfo parseZone(HashMap<String, String> attributes) {

    // Starts from defaults, with MAIN as a placeholder zone that the id attribute overwrites.
    ZoneStatus.ZoneInfo info = new ZoneStatus.ZoneInfo("", Zone.MAIN);

    String value = attributes.get("id");
    // Without an id attribute the whole element is rejected.
    if (value != null) {

      try {
        // The id is 1-based, so "2" maps to index 1; if fromIndex returns null, the zone is
        // rejected.
        info.zone = Zone.fromIndex(Integer.parseInt(value) - 1);
        if (info.zone == null) {
          return null;
        }
      }
      catch (NumberFormatException e) {
        return null;
      }

      info.powerOn = false;
      value = attributes.get("powerstate");
      if (value != null) {
        try {
          // Only the exact string "1" counts as powered on; any other value means off.
          info.powerOn = value.equals("1");
        }
        catch (NumberFormatException e) {
        }
      }

      info.iconId = 0;
      value = attributes.get("iconid");
      if (value != null) {
        try {
          info.iconId = Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
        }
      }

      info.role = ConnectionStatus.NEUTRAL;
      value = attributes.get("role");
      // role and ch are required: an absent or unknown code rejects the zone, unlike the optional
      // numeric attributes, which keep their defaults on bad input.
      if (value == null) {
        return null;
      }
      if (value.equals(ConnectionStatus.MASTER.getCode())) {
        info.role = ConnectionStatus.MASTER;
      }
      else if (value.equals(ConnectionStatus.SLAVE.getCode())) {
        info.role = ConnectionStatus.SLAVE;
      }
      else if (value.equals(ConnectionStatus.NEUTRAL.getCode())) {
        info.role = ConnectionStatus.NEUTRAL;
      }
      else {
        return null;
      }

      info.channel = ChannelRole.NONE;
      value = attributes.get("ch");
      if (value == null) {
        return null;
      }
      if (value.equals("ST")) {
        info.channel = ChannelRole.ST;
      }
      else if (value.equals("FL")) {
        info.channel = ChannelRole.FL;
      }
      else if (value.equals("FR")) {
        info.channel = ChannelRole.FR;
      }
      else if (value.equals("NONE")) {
        info.channel = ChannelRole.NONE;
      }
      else {
        return null;
      }

      info.groupId = 0;
      // A neutral zone always keeps group id 0, even if a groupid attribute is present.
      if (info.role != ConnectionStatus.NEUTRAL) {
        value = attributes.get("groupid");
        if (value != null) {
          try {
            info.groupId = Integer.parseInt(value);
          }
          catch (NumberFormatException e) {
          }
        }
      }

      info.color = 0;
      value = attributes.get("color");
      if (value != null) {
        try {
          info.color = Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
        }
      }

      info.delay = 0;
      value = attributes.get("delay");
      if (value != null) {
        try {
          info.delay = Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
        }
      }

      info.roomName = "";
      value = attributes.get("roomname");
      if (value != null) {
        info.roomName = value;
      }

      info.groupName = "";
      value = attributes.get("groupname");
      if (value != null) {
        info.groupName = value;
      }

      return info;
    }

    return null;
  }
}
