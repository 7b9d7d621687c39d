/*
 * Builds the device list for the page: each device that activity.settings returns for the
 * requested category becomes an object with friendlyName, ipAddress, macAddress and isConnected.
 * These objects are collected under "value" together with an "exists" flag.
 */
package jp.selvedex.avsoft.android.initialsetup;

import com.obmelio.jp.newremote.api.DeviceInfo2;
import com.obmelio.jp.newremote.settings.SettingsStore;

import org.json.JSONArray;
import org.json.JSONObject;

class DeviceListHandler extends BridgeHost.BridgeHandler {
  final BridgeHost bridge;

  DeviceListHandler(BridgeHost bridgeHost, String s) {
    bridgeHost.super(s);
    bridge = bridgeHost;
  }

  @Override
  public JSONObject invoke(String s, String s1, JSONObject jsonobject) {
    JSONObject jsonobject1 = new JSONObject();
    JSONArray jsonarray = new JSONArray();
    // When settings is present the list may be empty, and that is the only way "exists" becomes
    // false.
    if (bridge.activity.settings != null) {
      String category = JsonHelper.optString(jsonobject, "category");
      for (DeviceInfo2 deviceinfo : bridge.activity.settings.getDevicesByLetter(category)) {
        JSONObject jsonobject2 = new JSONObject();
        JsonHelper.putString(jsonobject2, "friendlyName", deviceinfo.getName());
        JsonHelper.putString(jsonobject2, "ipAddress", deviceinfo.getAddress());
        JsonHelper.putString(jsonobject2, "macAddress", deviceinfo.getId());
        JsonHelper.putBoolean(jsonobject2, "isConnected", deviceinfo.isConnected());
        jsonarray.put(jsonobject2);
      }

    } else {
      // Sample entry used when no device manager is available.
      JSONObject jsonobject2 = new JSONObject();
      JsonHelper.putString(jsonobject2, "friendlyName", "Pioneer MRX-3 06B502");
      // Only the address comes from SettingsStore; the name, MAC and connected flag are fixed, so
      // this branch always yields exactly one entry.
      JsonHelper.putString(jsonobject2, "ipAddress", SettingsStore.getInstance().getSetupSampleAddress());
      JsonHelper.putString(jsonobject2, "macAddress", "00:00:00:00:00:01");
      JsonHelper.putBoolean(jsonobject2, "isConnected", true);
      jsonarray.put(jsonobject2);
    }
    boolean flag;
    // exists records whether any entry was added; for example, zero devices gives exists false and
    // an empty value array.
    if (jsonarray.length() != 0) {
      flag = true;
    } else {
      flag = false;
    }
    JsonHelper.putBoolean(jsonobject1, "exists", flag);
    JsonHelper.putArray(jsonobject1, "value", jsonarray);
    return jsonobject1;
  }
}
