/*
 * Stores app settings in one private SharedPreferences file through a singleton, and opens the
 * app's private files. init must run before anything else, because it supplies the Context and
 * builds the Keys table that pairs each preference name with its default. Simple getters and
 * setters read or commit one key on the calling thread. The save*Async and clear*Async methods
 * each start a thread that runs a writer task from this package. Each task writes a group of keys
 * while holding lock, and the group getters read under the same lock, so a reader never sees a
 * half-written group.
 */
package com.obmelio.jp.newremote.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmelio.jp.newremote.audio.DeviceCache;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsStore {
    private static SettingsStore instance;
    /**
     * Creates the instance lazily without a Context; it is not usable until init has run.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }
    private SettingsStore() {}
    /**
     * Shared by the writer tasks and the group getters so that writing and reading a multi-key
     * group never interleave.
     */
    final Object lock = new Object();

    /**
     * Built by init. It stays null until then, so every key-based getter and setter depends on
     * init having run first.
     */
    static Keys stateWriter;
    /**
     * Per-device key names, made by appending the udn to a fixed prefix. For example, udn "U1"
     * gives "device_display_name_U1".
     */
    private class DeviceSettings {
        private DeviceSettings(String udn) {
            this.displayName = new Key<String>("device_display_name_" + udn, "");
            this.netstandbyNotify = new Key<Boolean>("device_netstandby_notify_" + udn, true);
            this.showRestrictionAlert = new Key<Boolean>("device_show_restriction_alert_" + udn, true);
            this.personalPresetName = new Key<String>("device_personal_preset_name_" + udn, "");
            this.spotifyPopupDone = new Key<Boolean>("device_spotify_popup_done_" + udn, false);
        }

        private Key<String> displayName;
        private Key<Boolean> netstandbyNotify;
        private Key<Boolean> showRestrictionAlert;
        private Key<String> personalPresetName;
        private Key<Boolean> spotifyPopupDone;
    }
    private static HashMap<String, DeviceSettings> deviceSettings;
    /**
     * Returns the map's entry for udn, or else builds new keys. Both give identical names, because
     * the names depend only on udn.
     */
    private DeviceSettings getDeviceSettings(String udn) {
        DeviceSettings ds = deviceSettings.get(udn);
        return ds != null ? ds : new DeviceSettings(udn);
    }
    private Context context;
    /**
     * Pairs a preference name with the value the getters return when the key has never been
     * stored.
     */
    class Key<T> {
        private final String name;
        private final T defaultValue;
        private Key(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }
    }
    /**
     * Central table of every app-wide key name and its default. Some defaults come from app
     * resources, which is why the constructor needs a Context.
     */
    class Keys {
        private Key<Boolean> eulaAccepted;
        Key<String> lastRoomName;
        Key<String> lastDeviceId;
        Key<Integer> lastZoneId;
        Key<String> groupSelectDeviceId;
        Key<Integer> groupSelectZoneId;
        Key<Integer> appNoticeCheckYear;
        Key<Integer> appNoticeCheckMonth;
        Key<Integer> appNoticeCheckDay;
        Key<Integer> noticeCheckYear;
        Key<Integer> noticeCheckMonth;
        Key<Integer> noticeCheckDay;
        Key<Integer> noticeStartYear;
        Key<Integer> noticeStartMonth;
        Key<Integer> noticeStartDay;
        private Key<String> lastDeviceVersion;
        private Key<Integer> upnpRandomMode;
        private Key<Integer> upnpRepeatMode;
        private Key<Boolean> queryApplog;
        private Key<Boolean> enableApplog;
        private Key<Boolean> autoConnect;
        private Key<Boolean> tipsArtworkTap;
        private Key<Boolean> analyticsCollectEnabled;
        private Key<Boolean> analyticsSettingFinished;
        private Key<Set<String>> enableZones;
        private Key<String> updateServerUrl;
        private Key<String> discoveryAddress;
        private Key<String> upnpSearchAddress;
        private Key<String> setupSampleAddress;

        private Keys(Context context) {
            this.eulaAccepted = new Key<Boolean>("app_eula_accepted", false);
            this.lastRoomName = new Key<String>("app_last_room_name", "");
            this.lastDeviceId = new Key<String>("app_last_device_id", "");
            this.lastZoneId = new Key<Integer>("app_last_zone_id", 255);
            this.groupSelectDeviceId = new Key<String>("app_group_select_device_id", "");
            this.groupSelectZoneId = new Key<Integer>("app_group_select_zone_id", 255);
            this.appNoticeCheckYear = new Key<Integer>("app_app_notice_check_year_id", 0);
            this.appNoticeCheckMonth = new Key<Integer>("app_app_notice_check_month_id", 0);
            this.appNoticeCheckDay = new Key<Integer>("app_app_notice_check_day_id", 0);
            this.noticeCheckYear = new Key<Integer>("app_notice_check_year_id", 0);
            this.noticeCheckMonth = new Key<Integer>("app_notice_check_month_id", 0);
            this.noticeCheckDay = new Key<Integer>("app_notice_check_day_id", 0);
            this.noticeStartYear = new Key<Integer>("app_notice_start_year_id", 0);
            this.noticeStartMonth = new Key<Integer>("app_notice_start_month_id", 0);
            this.noticeStartDay = new Key<Integer>("app_notice_start_day_id", 0);
            this.lastDeviceVersion = new Key<String>("app_last_device_version", "");
            // These four defaults come from resource values, so they can vary by build
            // configuration without any code change.
            this.upnpRandomMode = new Key<Integer>("app_upnp_random_mode", context.getResources().getInteger(R.integer.default_app_upnp_random_mode));
            this.upnpRepeatMode = new Key<Integer>("app_upnp_repeat_mode", context.getResources().getInteger(R.integer.default_app_upnp_repeat_mode));
            this.queryApplog = new Key<Boolean>("app_query_applog", context.getResources().getBoolean(R.bool.default_app_query_applog));
            this.enableApplog = new Key<Boolean>("app_enable_applog", context.getResources().getBoolean(R.bool.default_app_enable_applog));
            this.autoConnect = new Key<Boolean>("app_auto_connect", context.getResources().getBoolean(R.bool.default_app_auto_connect));
            this.tipsArtworkTap = new Key<Boolean>("app_tips_artwork_tap", context.getResources().getBoolean(R.bool.default_app_tips_artwork_tap));
            this.analyticsCollectEnabled = new Key<Boolean>("app_analytics_collect_enabled", false);
            this.analyticsSettingFinished = new Key<Boolean>("app_analytics_setting_finished", false);
            this.enableZones = new Key<Set<String>>("app_enable_zones", new HashSet<String>());
            this.updateServerUrl = new Key<String>("app_update_server_url", "http://appdata.example/smartphone_app/common/newremote/");
            this.discoveryAddress = new Key<String>("app_discovery_address", "255.255.255.255");
            this.upnpSearchAddress = new Key<String>("app_upnp_search_address", "239.255.255.250");
            this.setupSampleAddress = new Key<String>("app_setup_sample_address", "192.168.0.18");
        }
    }
    /**
     * commit writes to disk before it returns. That is why the grouped writes are done on
     * background threads rather than on the caller's thread.
     */
    void putInt(Key<Integer> key, int value) {
        SharedPreferences settings = context.getSharedPreferences(KEY_NEW_REMOTE_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(key.name, value);
        editor.commit();
    }

    void putString(Key<String> key, String value) {
        SharedPreferences settings = context.getSharedPreferences(KEY_NEW_REMOTE_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(key.name, value);
        editor.commit();
    }

    void putStringSet(Key<Set<String>> key, Set<String> value) {
        SharedPreferences settings = context.getSharedPreferences(KEY_NEW_REMOTE_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putStringSet(key.name, value);
        editor.commit();
    }

    void putBoolean(Key<Boolean> key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(KEY_NEW_REMOTE_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(key.name, value);
        editor.commit();
    }

    /**
     * Returns the key's default when no value is stored under the name.
     */
    private boolean getBoolean2(Key<Boolean> k) {
        return context.getSharedPreferences(KEY_NEW_REMOTE_SETTINGS, Context.MODE_PRIVATE)
                .getBoolean(k.name, k.defaultValue);
    }

    private int getInt2(Key<Integer> k) {
        return context.getSharedPreferences(KEY_NEW_REMOTE_SETTINGS, Context.MODE_PRIVATE)
                .getInt(k.name, k.defaultValue);
    }

    /**
     * Copies the set that SharedPreferences returns, so callers can change the result without
     * altering the instance the preferences object holds.
     */
    private Set<String> getStringSet2(Key<Set<String>> k) {
        Set<String> original = context.getSharedPreferences(KEY_NEW_REMOTE_SETTINGS, Context.MODE_PRIVATE)
                .getStringSet(k.name, k.defaultValue);
        Set<String> result = new HashSet<String>(original.size());
        for (String str : original) {
            result.add(str);
        }
        return result;
    }

    private String getString2(Key<String> k) {
        return context.getSharedPreferences(KEY_NEW_REMOTE_SETTINGS, Context.MODE_PRIVATE)
                .getString(k.name, k.defaultValue);
    }

    /**
     * Must run before any other instance method. Calling it again swaps the context, rebuilds the
     * keys and empties the per-device cache.
     */
    public void init(Context context) {
        this.context = context;
        stateWriter = new Keys(context);
        deviceSettings = new HashMap<String, DeviceSettings>();
    }

    /**
     * Every call starts its own thread. If two calls are made close together, the values that end
     * up stored are those of whichever thread takes the lock last.
     */
    public final void saveStateAsync(Zone device) {
        new Thread(new RemoteStateWriter(this, device)).start();
    }

    public final void saveAppNoticeCheckAsync(NoticeDate date) {
        new Thread(new AppNoticeCheckWriter(this, date)).start();
    }

    public final void saveNoticeCheckAsync(NoticeDate date) {
        new Thread(new NoticeCheckWriter(this, date)).start();
    }

    public final void saveNoticeStartAsync(NoticeDate date) {
        new Thread(new NoticeStartWriter(this, date)).start();
    }

    public final void saveZoneSelectionAsync(String deviceId, Integer zoneId) {
        new Thread(new ZoneSelectionWriter(this, deviceId, zoneId)).start();
    }

    public final void clearZoneSelectionAsync() {
        new Thread(new ClearZoneSelectionTask(this)).start();
    }

    public final void clearSettingsAsync() {
        new Thread(new ClearSettingsTask(this)).start();
    }

    /**
     * <ul>
     * <li> if tip is shown, reset flag.
     * <li> if tip is not use flag such as #tipFoundNewDevice, nothing happen.
     * </ul>
     * @param tip is tip showed.
     */
    public void resetTip(Tip tip) {
        // Tips with an empty key have no stored flag, so there is nothing to reset.
        if (tip == null || tip.getKey().length() == 0) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(KEY_NEW_REMOTE_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Storing false makes shouldShowTip return false for this tip from now on.
        editor.putBoolean(tip.getKey(), false);
        editor.commit();
    }

    static final String KEY_NEW_REMOTE_SETTINGS = "new_remote_settings";

    /**
     * Each tip pairs a preference key, which holds its shown flag, with a string resource for its
     * message.
     */
    public static final class Tip {
        // Tips item. firsttime #key is key, other key is empty.
        public static final Tip tipSidebar1Button   = new Tip("tips_sidebar1_button",   R.string.tipsMessage_tipsSidebar);
        public static final Tip tipSidebar2Button   = new Tip("tips_sidebar2_button",   R.string.tipsMessage_tipsSidebar2);
        public static final Tip tipSettingsButton   = new Tip("tips_settings_button",   R.string.tipsMessage_tipsSetDeviceName);
        public static final Tip tipGroupEditButton  = new Tip("tips_groupedit_button",  R.string.tipsMessage_tipsMakeGroup);
        public static final Tip tipSpotifyButton    = new Tip("tips_spotify_button",    R.string.tipsMessage_tipsSpotifyConnect);
        public static final Tip tipVolumeBar        = new Tip("tips_volume_bar",        R.string.tipsMessage_tipsAdjustVolume);
        public static final Tip tipTitleBar         = new Tip("tips_title_bar",         R.string.tipsMessage_tipsBackInputSelect);

        // other tips
        public static final Tip tipFoundNewDevice   = new Tip("",                       R.string.tipsMessage_tipsFoundNewDevice);
        public static final Tip tipFcRefresh        = new Tip("tips_fc_refresh",        R.string.tipsMessage_tipsFcRefresh);
        public static final Tip tipPlayFiButton     = new Tip("tips_playfi_button",     R.string.tipsMessage_tipsPlayFi);
        public static final Tip tipPersonalPreset   = new Tip("tips_personal_preset",   R.string.tipsMessage_tipsPersonalPreset);
        /**
         * Lists all eleven declared tips; getAll returns them in this order.
         */
        private static final List<Tip> tips = Arrays.asList(
                tipSidebar1Button, tipSidebar2Button, tipSettingsButton, tipGroupEditButton,
                tipSpotifyButton, tipPlayFiButton,
                tipVolumeBar, tipTitleBar,
                tipFoundNewDevice, tipFcRefresh, tipPersonalPreset
        );
        private String key;
        private int messageId;
        /**
         * Set to null in the constructor and never reassigned in this class.
         */
        private String extra;

        private Tip(String key, int messageId) {
            this.key = key;
            this.messageId = messageId;
            this.extra = null;
        }
        public static Iterable<Tip> getAll() { return tips; }
        public String getKey() { return key;}
        public int getMessageId() { return messageId;}
        public String getExtra() { return extra; }
    }

    /**
     * true to show the tip not firsttime, false otherwise.
     *
     * @param tip is tip showed.
     * @return true/false for show on/off.
     */
    public boolean shouldShowTip(Tip tip) {
        // A null tip is never shown, and a tip with an empty key is always shown.
        if (tip == null) { return false; }
        if (tip.getKey().length() == 0) { return true; }

        // firsttime.
        return context.getSharedPreferences(KEY_NEW_REMOTE_SETTINGS, Context.MODE_PRIVATE).getBoolean(tip.getKey(), true);
    }

    public int getUpnpRandomMode() {
        return getInt2(stateWriter.upnpRandomMode);
    }

    public int getUpnpRepeatMode() {
        return getInt2(stateWriter.upnpRepeatMode);
    }

    public void setUpnpRandomMode(int pattern) {
        putInt(stateWriter.upnpRandomMode, pattern);
    }

    public void setUpnpRepeatMode(int pattern) {
        putInt(stateWriter.upnpRepeatMode, pattern);
    }

    /**
     * Returns null when the file cannot be opened, for example when it does not exist, so callers
     * must check for null.
     */
    public java.io.FileInputStream openInputFile(String fileName) {
        try {
            return this.context.openFileInput(fileName);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns null if the file cannot be created or opened; MODE_PRIVATE overwrites any existing
     * content.
     */
    public java.io.FileOutputStream openOutputFile(String fileName) {
        try {
            return this.context.openFileOutput(fileName, android.content.Context.MODE_PRIVATE);
        } catch (IOException e) {
            return null;
        }
    }

    public boolean isEulaAccepted() {
        return getBoolean2(stateWriter.eulaAccepted);
    }

    public void setEulaAccepted(boolean b) {
        putBoolean(stateWriter.eulaAccepted, b);
    }

    public boolean isAnalyticsCollectEnabled() { return getBoolean2(stateWriter.analyticsCollectEnabled); }

    public void setAnalyticsCollectEnabled(boolean b) { putBoolean(stateWriter.analyticsCollectEnabled, b); }

    public boolean isAnalyticsSettingFinished() { return getBoolean2(stateWriter.analyticsSettingFinished); }

    public void setAnalyticsSettingFinished(boolean b) { putBoolean(stateWriter.analyticsSettingFinished, b); }

    public boolean isAutoConnect() {
        return getBoolean2(stateWriter.autoConnect);
    }

    /**
     * The key is the per-device preset prefix followed by id in lowercase hex. For udn "U1" and id
     * 26, it looks up "device_personal_preset_name_U11a" and returns "" when nothing is stored.
     */
    public String getDeviceString(String udn, int id) {
        DeviceSettings settings = getDeviceSettings(udn);
        String name = settings.personalPresetName.name + String.format("%x", id);
        return context.getSharedPreferences(KEY_NEW_REMOTE_SETTINGS, Context.MODE_PRIVATE).getString(name, settings.personalPresetName.defaultValue);
    }

    /**
     * Value holder filled only by getGroupSelectDevice and getLastDevice.
     */
    public class DeviceEntry {
        String deviceId;
        com.obmelio.jp.newremote.app.deviceinfo.Zone type;
        String roomName;

        public String getDeviceId() {
            return deviceId;
        }
        public String getRoomName() {
            return roomName;
        }
        public com.obmelio.jp.newremote.app.deviceinfo.Zone getType() {
            return type;
        }
    }

    /**
     * Returns null when the stored device id is empty, which is its default and what
     * ClearZoneSelectionTask writes, or when fromId gives null for the stored zone id. roomName is
     * always "" here.
     */
    public DeviceEntry getGroupSelectDevice() {
        synchronized (lock) {
            DeviceEntry entry = new DeviceEntry();
            entry.deviceId = getString2(stateWriter.groupSelectDeviceId);
            entry.type = com.obmelio.jp.newremote.app.deviceinfo.Zone.fromId(getInt2(stateWriter.groupSelectZoneId));
            entry.roomName = "";
            if (entry.deviceId == null || entry.deviceId.isEmpty() ||
                    entry.type == null) {
                return null;
            }
            return entry;
        }
    }

    /**
     * Same checks as getGroupSelectDevice, plus a non-null room name. It also returns null
     * whenever DeviceCache has no recent entry, even if the keys are set.
     */
    public DeviceEntry getLastDevice() {
        synchronized (lock) {
            DeviceEntry entry = new DeviceEntry();
            entry.deviceId = getString2(stateWriter.lastDeviceId);
            entry.type = com.obmelio.jp.newremote.app.deviceinfo.Zone.fromId(getInt2(stateWriter.lastZoneId));
            entry.roomName = getString2(stateWriter.lastRoomName);
            if (entry.deviceId == null || entry.deviceId.isEmpty() ||
                    entry.type == null || entry.roomName == null ||
                    DeviceCache.getInstance().getRecent() == null) {
                return null;
            }
            return entry;
        }
    }

    /**
     * Removes every file in the app's private files directory. Preferences live elsewhere, so
     * settings are kept; clearPreferences handles those.
     */
    public void deleteAllFiles() {
        for (String fn : context.fileList()) {
            context.deleteFile(fn);
        }
    }

    public void deleteFile(String filename) {
        context.deleteFile(filename);
    }

    /**
     * If the keys were never saved, this returns NoticeDate(0, 0, 0), which compareTo ranks before
     * any date with a positive year.
     */
    public NoticeDate getNoticeCheck() {
        synchronized (lock) {
            int y = getInt2(stateWriter.noticeCheckYear);
            int m = getInt2(stateWriter.noticeCheckMonth);
            int d = getInt2(stateWriter.noticeCheckDay);
            return new NoticeDate(y, m, d);
        }
    }

    public NoticeDate getNoticeStart() {
        synchronized (lock) {
            int y = getInt2(stateWriter.noticeStartYear);
            int m = getInt2(stateWriter.noticeStartMonth);
            int d = getInt2(stateWriter.noticeStartDay);
            return new NoticeDate(y, m, d);
        }
    }

    public NoticeDate getAppNoticeCheck() {
        synchronized (lock) {
            int y = getInt2(stateWriter.appNoticeCheckYear);
            int m = getInt2(stateWriter.appNoticeCheckMonth);
            int d = getInt2(stateWriter.appNoticeCheckDay);
            return new NoticeDate(y, m, d);
        }
    }

    /**
     * Removes every key in the file, including tip flags and the EULA flag. Afterwards every
     * getter returns its default.
     */
    public void clearPreferences() {
        SharedPreferences settings = context.getSharedPreferences(KEY_NEW_REMOTE_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.clear();
        editor.commit();
    }

    /**
     * Immutable year, month and day triple used for the notice check and start dates.
     */
    public static class NoticeDate {
        private final int year;
        private final int month;
        private final int day;

        public NoticeDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
        public int getDay() {
            return day;
        }
        /**
         * Compares year, then month, then day, and returns only -1, 0 or 1. For example, (3, 5, 1)
         * against (3, 4, 30) returns 1 because the months differ, so the days are never compared.
         */
        public int compareTo(NoticeDate date) {
            if ((getYear() < date.getYear())) {
                return -1;
            } else if ((getYear() > date.getYear())) {
                return 1;
            } else if ((getMonth() < date.getMonth())) {
                return -1;
            } else if ((getMonth() > date.getMonth())) {
                return 1;
            } else if ((getDay() < date.getDay())) {
                return -1;
            } else if ((getDay() > date.getDay())) {
                return 1;
            }
            return 0;
        }
        public int getMonth() {
            return month;
        }
        public int getYear() {
            return year;
        }
    }

    /** Base URL of the server holding the app update and notice files */
    public String getUpdateServerUrl() {
        return getString2(stateWriter.updateServerUrl);
    }

    public void setUpdateServerUrl(String url) {
        putString(stateWriter.updateServerUrl, url);
    }

    /** Address the device discovery polls (ECN) are sent to: the broadcast address by default */
    public String getDiscoveryAddress() {
        return getString2(stateWriter.discoveryAddress);
    }

    public void setDiscoveryAddress(String address) {
        putString(stateWriter.discoveryAddress, address);
    }

    /** Address the UPnP renderer search (SSDP M-SEARCH) is sent to: the SSDP multicast address by default */
    public String getUpnpSearchAddress() {
        return getString2(stateWriter.upnpSearchAddress);
    }

    public void setUpnpSearchAddress(String address) {
        putString(stateWriter.upnpSearchAddress, address);
    }

    /** Address of the sample receiver the setup wizard lists when no device manager is bound */
    public String getSetupSampleAddress() {
        return getString2(stateWriter.setupSampleAddress);
    }

    public void setSetupSampleAddress(String address) {
        putString(stateWriter.setupSampleAddress, address);
    }

    /**
     * Returns a copy, so changes reach storage only through setEnabledZones.
     */
    public Set<String> getEnabledZones() {
        return getStringSet2(stateWriter.enableZones);
    }
    public void setEnabledZones(Set<String> s) {
        putStringSet(stateWriter.enableZones, s);
    }
}
