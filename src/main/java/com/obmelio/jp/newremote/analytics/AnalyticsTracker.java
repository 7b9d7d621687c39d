/*
 * Wraps Firebase Analytics as one shared tracker that logs some events at once and holds others in
 * batches until reportPending sends them. Every logging path checks trackingActive, which is the
 * stored collection setting combined with a pause flag; updateTrackingState recomputes it and
 * sends pending batches just before it turns off. Audio config strings and UPnP play results build
 * up in inner sets and counters, and reportPending emits and clears them, logs a changed device
 * count, and sends any waiting group-setting report. Group-setting reports wait on a Timer for 30
 * seconds. initialize must run before getInstance returns a non-null tracker.
 */
package com.obmelio.jp.newremote.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmelio.jp.newremote.settings.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private Context context;
    private FirebaseAnalytics firebaseAnalytics;
    private AudioConfigSet audioConfig = new AudioConfigSet();
    private UpnpStats upnpStats = new UpnpStats();
    private AnalyticsTracker.GroupSettingTracker groupSetting = new AnalyticsTracker.GroupSettingTracker();
    /**
     * Highest device count seen while tracking; reportedDevices holds the last count logged, so
     * reportPending logs only when the two differ.
     */
    private int discoveredDevices;
    private int reportedDevices;
    private boolean paused;
    private boolean analyticsEnabled;
    /**
     * Cached value of isAnalyticsAllowed. It starts equal to the enabled setting because paused
     * starts false, and afterwards only updateTrackingState changes it.
     */
    private boolean trackingActive;

    public static AnalyticsTracker initialize(Context context) {
        AnalyticsTracker.instance = new AnalyticsTracker(context);
        return AnalyticsTracker.instance;
    }

    public AnalyticsTracker(Context context) {
        this.discoveredDevices = 0;
        this.reportedDevices = 0;
        this.paused = false;
        this.analyticsEnabled = SettingsStore.getInstance().isAnalyticsCollectEnabled();
        this.trackingActive = this.analyticsEnabled;
        this.context = context;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Applies the stored setting to Firebase so that collection matches trackingActive from
        // the start.
        this.setCollectionEnabled(SettingsStore.getInstance().isAnalyticsCollectEnabled());
    }

    private boolean isTrackingActive() {
        return this.trackingActive;
    }

    private boolean isPaused() {
        return this.paused;
    }

    public static AnalyticsTracker getInstance() {
        return AnalyticsTracker.instance;
    }

    /**
     * This is not gated by trackingActive, so it depends on Firebase's own collection flag being
     * off.
     */
    public void trackScreen(Activity activity, String screenName) {
        this.firebaseAnalytics.setCurrentScreen(activity, screenName, null);
    }

    public void trackEvent(String event) {
        if(this.isTrackingActive()) {
            Bundle eventObj = new Bundle();
            this.firebaseAnalytics.logEvent(event, eventObj);
        }
    }

    public void trackParamEvent(String type, String name, String value) {
        if(this.isTrackingActive()) {
            Bundle eventObj = new Bundle();
            eventObj.putString(name, value);
            this.firebaseAnalytics.logEvent(type, eventObj);
        }
    }

    public void trackPowerState(boolean powerOn) {
        if(this.isTrackingActive()) {
            // trackParamEvent checks the flag again, so this outer check only skips building the
            // value.
            this.trackParamEvent("power", "power", powerOn?"ON":"OFF");
        }
    }

    private void updateTrackingState() {
        // Flush pending data before tracking gets switched off
        if(this.trackingActive && !this.isAnalyticsAllowed()) {
            // This must run while trackingActive is still true, because every log path checks it;
            // after the assignment below the pending data would be cleared without being logged.
            this.reportPending();
        }

        this.firebaseAnalytics.setAnalyticsCollectionEnabled(this.isAnalyticsAllowed());
        this.trackingActive = this.isAnalyticsAllowed();
    }

    /**
     * Each call re-evaluates tracking, even when the flag does not change.
     */
    public void setPaused(boolean paused) {
        if(this.paused != paused) {
            this.paused = paused;
        }

        this.updateTrackingState();
    }

    public boolean isAnalyticsAllowed() {
        return !this.isPaused() && this.isAnalyticsEnabled();
    }

    public boolean isAnalyticsEnabled() {
        return this.analyticsEnabled;
    }

    public void setAnalyticsEnabled(boolean enabled) {
        if(this.analyticsEnabled != enabled) {
            this.analyticsEnabled = enabled;
        }

        // Persists the setting so that the next constructor starts with the same value.
        SettingsStore.getInstance().setAnalyticsCollectEnabled(this.analyticsEnabled);
        this.updateTrackingState();
    }

    private void setCollectionEnabled(boolean enabled) {
        this.firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }

    public AnalyticsTracker.AudioConfigSet getAudioConfig() { return this.audioConfig; }

    public AnalyticsTracker.GroupSettingTracker getGroupSetting() {
        return this.groupSetting;
    }

    public UpnpStats getUpnpStats() { return this.upnpStats; }

    public void setDiscoveredDeviceCount(int count) {
        // Keeps the maximum seen: calls with 3 and then 2 leave 3. Counts are ignored while
        // tracking is off.
        if(this.isTrackingActive() && count > this.discoveredDevices) {
            this.discoveredDevices = count;
        }
    }

    /**
     * Emits audio selections, then config details, the UPnP summary and error codes, the device
     * count, and the group setting, and clears each batch. If tracking is inactive, every log call
     * does nothing, so this only clears the batches and marks the count as reported.
     */
    public void reportPending() {
        Iterator iterator = this.audioConfig.getConfigs().iterator();
        while(true) {
            if(!iterator.hasNext()) {
                iterator = this.audioConfig.getConfigDetails().iterator();
                while(true) {
                    if(!iterator.hasNext()) {
                        this.audioConfig.clear();
                        // Also keeps getSuccessRate from dividing by zero.
                        if(this.upnpStats.getTotalCount() > 0) {
                            Bundle eventsObj = new Bundle();
                            // For example, 7 successes in 10 attempts are sent as "_7" and "_70%".
                            eventsObj.putString("upnp_success_count", "_" + this.upnpStats.getSuccessCount());
                            eventsObj.putString("upnp_success_rate", "_" + this.upnpStats.getSuccessRate() + "%");
                            this.logEvent("upnp", eventsObj);
                            iterator = this.upnpStats.getErrorCodes().iterator();
                            while(true) {
                                if(!iterator.hasNext()) {
                                    this.upnpStats.reset();
                                    break;
                                }

                                // Each distinct error code is sent as its own upnp event after the
                                // summary.
                                int error = (int)iterator.next();
                                this.trackParamEvent("upnp", "upnp_errorcode", String.valueOf(error));
                            }
                        }

                        // Once a count is reported, reportedDevices matches it, so the same count
                        // is not sent again on the next flush.
                        if(this.reportedDevices != this.discoveredDevices) {
                            this.trackParamEvent("device_discovered", "discovered_device_number", String.valueOf(this.discoveredDevices));
                            this.reportedDevices = this.discoveredDevices;
                        }

                        // Sends a waiting group report now instead of after the timer, but only if
                        // one is pending.
                        this.groupSetting.cancelAndReport();
                        return;
                    }

                    String detail = (String)iterator.next();
                    this.trackParamEvent("audio_config", "audio_config_detail", detail);
                }
            }

            String config = (String)iterator.next();
            this.trackParamEvent("audio_config", "audio_config", config);
        }
    }

    private void logEvent(String type, Bundle eventObj) {
        if(this.isTrackingActive()) {
            this.firebaseAnalytics.logEvent(type, eventObj);
        }
    }

    /**
     * Counts play attempts made while tracking is active. A failure with a nonzero code adds that
     * code to the set, so repeated codes are reported once per flush.
     */
    public class UpnpStats {
        private int totalCount = 0;
        private int successCount = 0;
        private HashSet<Integer> errorCodes = new HashSet<Integer>();

        Iterable<Integer> getErrorCodes() {
            return this.errorCodes;
        }

        int getTotalCount() {
            return this.totalCount;
        }

        int getSuccessCount() {
            return this.successCount;
        }

        int getSuccessRate() {
            // Uses integer division, so 2 successes in 3 attempts give 66. Callers must make sure
            // totalCount is positive.
            return this.successCount * 100 / this.totalCount;
        }

        void reset() {
            this.totalCount = 0;
            this.successCount = 0;
            this.errorCodes.clear();
        }

        public void recordPlayResult(boolean result, int errorCode) {
            if(AnalyticsTracker.this.isTrackingActive()) {
                ++this.totalCount;
                if(result) {
                    ++this.successCount;
                } else if(errorCode != 0) {
                    this.errorCodes.add(errorCode);
                }
            }
        }
    }

    /**
     * Sets remove duplicates, so each distinct string is reported once per flush however often it
     * was tracked.
     */
    public class AudioConfigSet {
        private HashSet<String> configs = new HashSet<String>();
        private HashSet<String> configDetails = new HashSet<String>();

        Iterable<String> getConfigs() {
            return this.configs;
        }

        Iterable<String> getConfigDetails() {
            return this.configDetails;
        }

        void clear() {
            this.configs.clear();
            this.configDetails.clear();
        }

        public void trackSelection(String config) {
            if(AnalyticsTracker.this.isTrackingActive()) {
                this.configs.add(config);
            }
        }

        public void trackEvent(String configDetail) {
            if(AnalyticsTracker.this.isTrackingActive()) {
                this.configDetails.add(configDetail);
            }
        }
    }

    public class GroupSettingTracker {
        /**
         * Package-visible so that GroupSettingTask, running on the Timer thread, can clear it;
         * null means no report is pending.
         */
        Timer timer;
        private DeviceGroupList group;

        /**
         * Always fills five data slots. With two keys, data0 and data1 get the key strings and
         * data2 to data4 get "none". Keys past the fifth are counted in groupdevice_number but not
         * listed.
         */
        final void reportGroupSetting() {
            ArrayList<String> data = this.group.getKeys();
            Bundle eventObj = new Bundle();
            eventObj.putString("groupdevice_number", "_" + data.size());

            for(int i = 0; i < 5; ++i) {
                String varName = "groupdevice_data" + i;
                String varData = i >= data.size()?"none":data.get(i);
                eventObj.putString(varName, varData);
            }

            AnalyticsTracker.this.logEvent("group_setting", eventObj);
        }

        /**
         * Does nothing when no timer is pending, so a report already sent by the task is not sent
         * again.
         */
        private void cancelAndReport() {
            if(this.timer != null) {
                this.timer.cancel();
                this.timer = null;
                this.reportGroupSetting();
            }

        }

        public void scheduleReport(DeviceGroupList group) {
            if(AnalyticsTracker.this.isTrackingActive()) {
                this.group = group;
                // Cancelling the earlier wait means a burst of changes produces one report holding
                // the latest group.
                if(this.timer != null) {
                    this.timer.cancel();
                }

                // Report only after the group setting has been stable for 30 seconds
                this.timer = new Timer();
                this.timer.schedule(new GroupSettingTask(this), 30000L);
            }
        }
    }

    /**
     * Builds a key string of the form prefix/member/member with the members sorted; for example
     * "A" with ["c","b"] gives "A/b/c".
     */
    public static class DeviceKey {
        private String prefix;
        private ArrayList<String> members;

        public DeviceKey(String masterCategory, ArrayList<String> portNames) {
            // The empty list is replaced at once: the caller's list is stored and sorted in place.
            this.members = new ArrayList<String>();
            this.prefix = masterCategory;
            this.members = portNames;
            Collections.sort(portNames);
        }

        @Override
        public String toString() {
            String result = this.prefix;

            Iterator iterator = this.members.iterator();
            while(iterator.hasNext()) {
                result = result + "/" + (String)iterator.next();
            }

            return result;
        }
    }

    /**
     * Holds DeviceKeys and turns them into strings only when a report is built, so later changes
     * to the keys show up in the report.
     */
    public static class DeviceGroupList {
        private ArrayList<AnalyticsTracker.DeviceKey> keys;

        public DeviceGroupList(ArrayList<AnalyticsTracker.DeviceKey> keys) {
            this.keys = keys;
        }

        ArrayList<String> getKeys() {
            ArrayList<String> result = new ArrayList<String>();

            for(DeviceKey key : this.keys) {
                result.add(key.toString());
            }

            return result;
        }
    }
}
