/*
 * Builds a DeviceGroup from MGS XML text by acting as the handler for XmlParser callbacks. parse
 * creates a fresh parser whose DeviceGroup is filled from the mgs zone attribute, each device
 * element, and the groupid and maxdelay texts. The group is returned only if XmlParser.parse
 * reports success; otherwise the result is null.
 */
package com.obmelio.jp.newremote.b.group;

import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.util.XmlParser;

import java.util.HashMap;

public class GroupParser implements XmlParser.XmlHandler {

  private DeviceGroup group;

  private GroupParser() {
    group = new DeviceGroup();
  }

  /**
   * Returns the fallback for null or non-numeric text, printing the stack trace in the latter
   * case; for example, "x" with fallback 0 gives 0.
   */
  private int parseIntOr(String value, int or) {
    if (value != null) {
      try {
        return Integer.parseInt(value);
      }
      catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    return or;
  }

  public static DeviceGroup parse(String text) {
    return (new GroupParser()).parseDocument(text);
  }

  private DeviceGroup parseDocument(String source) {
    XmlParser parser = new XmlParser();
    if (parser.parse(source, this, "")) {
      return group;
    }
    return null;
  }

  @Override
  public void onStartTag(XmlParser.TagPath tagPath, String name,
                         HashMap<String, String> attributes) {
    if (tagPath.matches("/mgs")) {
      String value = attributes.get("zone");
      if (value == null) return;
      // Zone ids arrive 1-based; an unparsable value falls back to 1, which is index 0.
      group.zone = Zone.fromIndex(parseIntOr(value, 1) - 1);
    }
    else if (tagPath.matches("/mgs/devices/device")) {

      String idValue = attributes.get("id");
      if (idValue == null) return;

      String zoneValue = attributes.get("zoneid");
      // A device element without both id and zoneid is skipped rather than added.
      if (zoneValue != null) {
        Zone zone = Zone.fromIndex(parseIntOr(zoneValue, 1) - 1);

        DeviceGroup.DeviceIdentity identity = new DeviceGroup.DeviceIdentity(idValue, zone);
        group.devices.add(identity);
      }
    }
  }

  @Override
  public void onEndTag(XmlParser.TagPath tagPath) {
  }

  @Override
  public void onText(XmlParser.TagPath tagPath, String text) {
    if (tagPath.matches("/mgs/groupid")) {
      this.group.groupId = parseIntOr(text, 0);
    }
    else if (tagPath.matches("/mgs/maxdelay")) {
      this.group.maxDelay = parseIntOr(text, 0);
    }
  }
}
