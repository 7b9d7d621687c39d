package com.obmelio.jp.newremote.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obmelio.jp.newremote.RemoteApplication;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo;
import com.obmelio.jp.newremote.b.group.OutputChannel;
import com.obmelio.jp.newremote.browse.DefaultDevice;
import com.obmelio.jp.newremote.browse.ServerListLoader;
import com.obmelio.jp.newremote.discovery.Device;
import com.obmelio.jp.newremote.discovery.DeviceDiscovery;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.device.playback.UpnpDeviceRegistry;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.ListenerSet;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.util.RepeatingTimer;
import com.obmelio.jp.newremote.view.Dirac.CurveStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * DeviceManager is a manager class in the application.
 * It manages DeviceDiscovery and Remote devices.
 */
public class DeviceManager implements DeviceDiscovery.Listener, RemoteConnection.ConnectionListener {
    static DeviceManager instance;

    /**
     * Created on first call. start() must run before anything that needs context.
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public interface DeviceListener {
        void onDevicesChanged(DeviceManager deviceManager);
        void onDeviceAdded(DeviceManager deviceManager, RemoteController remoteController);
        void onDeviceStateChanged(DeviceManager deviceManager, RemoteController remoteController, RemoteConnection.ConnectionState newState);
        void onDeviceMoved(DeviceManager deviceManager, List<RemoteController> devices, int position);
        void onVisibleRemoved(List<Integer> positions);
        void onVisibleAdded(List<Zone> visibleDevices, List<Integer> insertPositions);
        void onVisibleUpdated(List<Zone> visibleDevices, List<Integer> removedPositions);
    }

    public interface GroupListener {
        void onGroupChanged(DeviceManager deviceManager, boolean groupIsChanged);
    }

    enum State {
        SLEEP,
        PAUSE,
        RUNNING
    }
    /**
     * Each pattern allows optional surrounding double quotes, matching the quoted SSID form
     * WifiManager commonly returns, followed by a fixed prefix and exactly six hex digits.
     */
    private static String pioneerSetupRegex = "^\"?(PioneerSetup:)[0-9a-fA-F]{6}\"?$";
    private static String obmelioSetupRegex = "^\"?(OnkyoSetup:)[0-9a-fA-F]{6}\"?$";
    private static String integraSetupRegex = "^\"?(IntegraSetup:)[0-9a-fA-F]{6}\"?$";
    private Context context;
    private boolean started;
    private boolean receiverRegistered;
    private BroadcastReceiver wifiReceiver;
    private String lastSsid;
    State state;
    DeviceDiscovery connector;
    RepeatingTimer pollTask;
    private Zone activeDevice;
    private Zone mainDevice;
    final GroupListenerList groupListeners = new GroupListenerList();
    private final DeviceListenerList deviceListeners = new DeviceListenerList();
    boolean standby = false;

    /**
     * Guards sortedDevices and visibleDevices on most paths.
     */
    private final Object lock = new Object();

    /**
     * Holds device ids, as returned by Device.getId(), not network names.
     */
    private final List<String> ignoredSsids = new ArrayList<>();
    /**
     * devices holds every known controller. sortedDevices holds only the live ones, in sorted
     * order.
     */
    final List<RemoteController> devices = new ArrayList<>();
    private final List<RemoteController> sortedDevices = new ArrayList<>();

    private final List<Zone> visibleDevices = new ArrayList<>();
    private final List<Zone> groupedDevices = new ArrayList<>();
    private int groupCount = 0;

    private DeviceManager() {
        wifiReceiver = new WifiStateReceiver(this);
    }

    private void releaseResources() {
        if (connector != null) {
            connector.stop();
        }
        if (pollTask != null) {
            pollTask.cancel();
        }
        UpnpDeviceRegistry.getInstance().stopUpnp();
    }

    /**
     * groupCount only grows and stays unchanged in standby. start() resets it to 0.
     */
    private void syncGroupCount() {
        if (!isStandby()) {
            if (groupCount < groupedDevices.size()) {
                groupCount = groupedDevices.size();
            }
        }
    }

    /**
     * Searches every known controller in devices without taking lock. findDeviceSync below
     * searches only sortedDevices, under lock.
     */
    private RemoteController findDevice(Device device) {
        for (RemoteController remote : devices) {
            Device d = remote.getDevice();
            if (d.compare(device) == 0) {
                return remote;
            }
        }
        return null;
    }

    /**
     * Runs only when both the previous and current SSID are known and they differ. All controllers
     * are marked dead and every list is cleared. The first call only records the SSID.
     */
    private void checkSsidChange() {
        String ssid = WifiHelper.getInstance().getSsid();
        if (lastSsid != null && ssid != null && !lastSsid.equals(ssid)) {
            SettingsStore.getInstance().clearZoneSelectionAsync();
            SelectedGroupPage.getInstance().clear();
            for (RemoteController remote : devices) {
                remote.markDead();
            }
            devices.clear();
            sortedDevices.clear();
            visibleDevices.clear();
            groupedDevices.clear();
            deviceListeners.onDevicesChanged(DeviceManager.this);
            AnalyticsTracker.getInstance().setDiscoveredDeviceCount(sortedDevices.size());
        }
        if (lastSsid != null && ssid != null) {
            // Logged for every known-to-known transition, including an unchanged SSID.
            LogUtil.LogTags.appLogger.debug("WiFi: last = " + lastSsid + " => new = " + ssid);
        }
        lastSsid = ssid;
    }

    private void pauseService() {
        state = State.PAUSE;
        registerWifiReceiver();
        releaseResources();
        UpnpDeviceRegistry.getInstance().stopDiscovery();
        for (RemoteController remote : devices) {
            remote.suspend();
        }
    }

    final void registerWifiReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            receiverRegistered = true;
        }
    }

    private void startRunning() {
        state = State.RUNNING;
        RepeatingTimer.create(new RunningTask(this), true).start(false, 1000);
    }

    private void enterSleep() {
        state = State.SLEEP;
        registerWifiReceiver();
        releaseResources();
        UpnpDeviceRegistry.getInstance().stopDiscovery();
        for (RemoteController remote : devices) {
            remote.suspend();
        }
    }

    /**
     * The current connector is always stopped first, even when it is kept. In standby an existing
     * ServerListLoader is reused. Otherwise a new discovery connector is made when there is none,
     * when leaving standby, or when the setup-mode flag no longer matches the SSID.
     */
    final void refreshConnection() {
        if (connector != null) {
            connector.stop();
        }
        if (standby) {
            if (connector == null || !(connector instanceof ServerListLoader)) {
                connector = ServerListLoader.create(this);
            }
        }
        else {
            boolean setupMode = isSetupSsid();
            if (connector == null || connector instanceof ServerListLoader || connector.isSetupMode() != setupMode) {
                connector = DeviceDiscovery.create(this, setupMode);
            }
        }
        // A new RepeatingTimer with a 3000 ms period replaces pollTask on every call.
        pollTask = RepeatingTimer.create(new RefreshTask(this), true);
        pollTask.start(true, 3000);
    }

    public final RemoteController findDeviceSync(Device device) {
        synchronized (lock) {
            for (RemoteController remote : sortedDevices) {
                Device d = remote.getDevice();
                if (d.compare(device) == 0) {
                    return remote;
                }
            }
            return null;
        }
    }

    public final List<Zone> getDevicesForFirmware(PrivacyConsent.FirmwareYear fyVersion) {
        List<Zone> list = new ArrayList<>();
        List<RemoteController> devices = copyDevices();
        for (RemoteController rc : devices) {
            if (PrivacyConsent.isFyPolicyApplicable(fyVersion, rc) && rc.getDeviceInfo().isNetworkServiceEnabled()) {
                list.add(rc.getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN));
            }
        }
        return list;
    }

    /**
     * Ignored when the master's host is not in sortedDevices. The master is added once to
     * groupedDevices, and its slaves are found by role SLAVE and matching group id.
     */
    public void onGroupCreated(int groupId, Zone masterZone) {
        if (!sortedDevices.contains(masterZone.getHost())) {
            // ignore if the master zone is removed
            return;
        }
        LogUtil.LogTags.dbgLogger.error("post GROUP_CREATED");

        if (!groupedDevices.contains(masterZone)) {
            groupedDevices.add(masterZone);
        }
        syncGroupCount();

        OutputChannel masterInfo = masterZone.getRemoteControl();
        masterInfo.onGroupCreated();

        // Slaves are hidden before their channels learn they joined the group.
        List<Zone> slaves = getSlavesOfGroup(groupId);
        removeVisibleDevices(slaves);

        for (Zone slave : slaves) {
            OutputChannel slaveInfo = slave.getRemoteControl();
            slaveInfo.onGroupJoined(masterZone);
        }
        logGroups(groupedDevices);
    }

    /**
     * Must be called before resume(), which does nothing until started is set. pauseService needs
     * context to register the WiFi receiver, and it leaves state at PAUSE.
     */
    public final void start(Context context) {
        this.context = context;
        state = State.SLEEP;
        pauseService();
        started = true;
        groupCount = 0;
    }

    @Override
    public void onStateChanged(RemoteConnection connection, RemoteConnection.ConnectionState newState) {
        // Events from devices not in sortedDevices are dropped. Listeners get the positions of
        // this host's visible zones, while visibleDevices itself is left as it is here.
        RemoteController remote = (RemoteController) connection;
        synchronized (lock) {
            if (!sortedDevices.contains(connection)) {
                return;
            }
            List<Integer> updatedPositions = null;
            for (int i = 0; i < visibleDevices.size(); ++i) {
                Zone z = visibleDevices.get(i);
                if (z.getHost() == connection) {
                    if (updatedPositions == null) {
                        updatedPositions = new ArrayList();
                    }
                    updatedPositions.add(i);
                }
            }
            if (updatedPositions != null) {
                deviceListeners.onVisibleRemoved(updatedPositions);
            }
            deviceListeners.onDeviceStateChanged(DeviceManager.this, remote, newState);
        }
    }

    @Override
    public void onActiveChanged(RemoteConnection connection, boolean activeChanged) {
        synchronized (lock) {
            RemoteController remote = (RemoteController) connection;
            if (activeChanged) {
                refreshVisibleGroup(remote);
            }
        }
    }

    public void setActiveDevice(Zone zone) {
        if (activeDevice != zone) {
            RemoteConnection oldController = activeDevice != null ? activeDevice.getHost() : null;
            RemoteController newController = zone != null ? zone.getHost() : null;
            activeDevice = zone;
            // The new host is woken only when the host changes. Switching between zones of one
            // device does not wake it. The default device is never saved as recent state.
            if (newController != null && newController != oldController) {
                newController.wake();
                if (!DefaultDevice.isDefaultDevice(zone.getHost().getDevice())) {
                    SettingsStore.getInstance().saveStateAsync(activeDevice);
                    DeviceCache.getInstance().setRecent(newController);
                }
            }
        }
    }

    public final void updateVisibility(Zone zone, boolean visible) {
        boolean oldVisibility = isVisibleDevice(zone);
        // Acts only when setMainChanged reports a change and that change flips the computed
        // visibility.
        if (zone.setMainChanged(visible)) {
            boolean newVisibility = isVisibleDevice(zone);
            if (oldVisibility != newVisibility) {
                List<Zone> changedDevices = new ArrayList<>();
                changedDevices.add(zone);
                if (newVisibility) {
                    addVisibleDevices(changedDevices);
                } else {
                    removeVisibleDevices(changedDevices);
                }
            }
        }
    }

    @Override
    public void onDeviceFound(DeviceDiscovery connector, Device device) {
        // Devices whose id is in ignoredSsids are skipped. Excluded models are added there on
        // first sight.
        if (isIgnoredDevice(device)) {
            return;
        }
        RemoteController remote = findDevice(device);
        if (remote == null) {
            if (ServerRegistry.isExcludedModel(device.getModelName())) {
                ignoredSsids.add(device.getId());
                return;
            }
            remote = RemoteController.create(device);
            remote.addListener(this);
            devices.add(remote);
        }
        else if (!remote.getDevice().getAddress().equals(device.getAddress())) {
            // device has changed
            remote.setGroup(device);
        }
        remote.onDiscovered();
    }

    @Override
    public void onDevicesChanged(DeviceDiscovery connector, List<Device> devices) {
        for (Device device : devices) {
            RemoteController remote = findDevice(device);
            if (remote != null) {
                remote.onRemoteDetached(device);
            }
        }
    }

    public final void addDeviceListener(DeviceListener listener) {
        deviceListeners.add(listener);
    }

    public final void addGroupListener(GroupListener listener) {
        groupListeners.add(listener);
    }

    public final void disconnectDevice(RemoteController remoteController) {
        remoteController.requestDisconnect();
        devices.remove(remoteController);

        connector.removeDevice(remoteController.getDevice());
    }

    public void logGroups(List<Zone> zoneGroups) {
        if (AnalyticsTracker.getInstance().isAnalyticsEnabled()) {
            ArrayList<AnalyticsTracker.DeviceKey> deviceKeys = new ArrayList<>();
            for (Zone master : zoneGroups) {
                ArrayList<String> slavesKeys = new ArrayList<>();
                deviceKeys.add(new AnalyticsTracker.DeviceKey(master.getHost().getDeviceInfo().getModelName() + "@" + master.getZoneId().getId(), slavesKeys));
                OutputChannel masterGroup = master.getRemoteControl();
                for (Zone slave : masterGroup.getEnabledSlaves()) {
                    slavesKeys.add(slave.getHost().getDeviceInfo().getModelName() + "@" + slave.getZoneId().getId());
                }
            }
            AnalyticsTracker.getInstance().getGroupSetting().scheduleReport(new AnalyticsTracker.DeviceGroupList(deviceKeys));
        }
    }

    /**
     * Switching standby drops every device and visible zone, notifies listeners, and then resumes
     * from PAUSE straight into RUNNING.
     */
    public void setStandby(boolean newValue) {
        if (newValue != standby) {
            standby = newValue;
            AnalyticsTracker.getInstance().setPaused(standby);
            pause();
            devices.clear();
            sortedDevices.clear();
            visibleDevices.clear();
            groupedDevices.clear();
            deviceListeners.onDevicesChanged(DeviceManager.this);
            resume();
        }
    }

    public boolean hasGroupWithId(int groupId) {
        Zone z = findGroupDevice(groupId);
        return z != null;
    }

    @Override
    public boolean canConnect(RemoteConnection connection) {
        RemoteController remote = (RemoteController) connection;
        // Model years 2016 and later may connect. Older devices are removed for good: the listener
        // is detached, and the device id is added to ignoredSsids so later discovery of it is
        // skipped.
        if (remote.getDeviceInfo().getModelYear() >= 2016) {
            return true;
        }
        synchronized (lock) {
            connection.removeListener(this);
            devices.remove(remote);
            if (connection.getDevice().getId() != null) {
                ignoredSsids.add(connection.getDevice().getId());
            }
        }
        return false;
    }

    public final boolean hasDeviceWithId(String serialId) {
        synchronized (lock) {
            for (RemoteController di : sortedDevices) {
                // A null serialId matches nothing and returns false.
                if (serialId != null) {
                    if (di.getDeviceInfo().getDeviceId().equals(serialId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final boolean sendToDevice(String serialId, MessageType type, String hexValue) {
        synchronized (lock) {
            for (RemoteController di : sortedDevices) {
                if (serialId != null) {
                    if (di.getDeviceInfo().getDeviceId().equals(serialId)) {
                        di.sendCommandWithValue(type, hexValue);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public Zone getActiveDevice() {
        return activeDevice;
    }

    public final Zone findGroupDevice(int groupId) {
        for (Zone master : groupedDevices) {
            OutputChannel masterGroup = master.getRemoteControl();
            if (masterGroup.getGroupId() == groupId) {
                return master;
            }
        }
        return null;
    }

    public final List<Zone> getConnectableDevices(PrivacyConsent.FirmwareYear fyVersion) {
        List<Zone> list = new ArrayList<>();
        List<RemoteController> devices = copyDevices();
        for (RemoteController rc : devices)
        {
            // Requires that the active provider is not COMPLETE and that network service is on.
            // For FY19 the OBMELIO provider must also be disabled. For FY18 only the COMPLETE
            // check applies. For any other year the device passes if either the FY19 rule or the
            // FY18 rule holds for it.
            if (PrivacyConsent.isFyPolicyApplicable(fyVersion, rc) && rc.getInfoControl().getActiveProvider() != PrivacyConsent.ProviderFlag.COMPLETE
                    && rc.getDeviceInfo().isNetworkServiceEnabled() && ((fyVersion == PrivacyConsent.FirmwareYear.FY19)? (!rc.getInfoControl().isProviderEnabled(PrivacyConsent.ProviderFlag.OBMELIO)):(fyVersion == PrivacyConsent.FirmwareYear.FY18)? (rc.getInfoControl().getActiveProvider() != PrivacyConsent.ProviderFlag.COMPLETE) : (PrivacyConsent.isFyPolicyApplicable(PrivacyConsent.FirmwareYear.FY19, rc) && !rc.getInfoControl().isProviderEnabled(PrivacyConsent.ProviderFlag.OBMELIO)) || (PrivacyConsent.isFyPolicyApplicable(PrivacyConsent.FirmwareYear.FY18, rc) && (rc.getInfoControl().getActiveProvider() != PrivacyConsent.ProviderFlag.COMPLETE)))) {
                list.add(rc.getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN));
            }
        }
        return list;
    }

    /**
     * The master leaves groupedDevices before its slaves are shown again, so the slaves no longer
     * count as hidden by a live group.
     */
    public void onGroupDispersed(int groupId, Zone masterZone) {
        if (!sortedDevices.contains(masterZone.getHost())) {
            // ignore if the master zone is removed
            return;
        }
        LogUtil.LogTags.dbgLogger.error("post GROUP_DISPERSED");

        List<Zone> slaves = getSlavesOfGroup(groupId);
        groupedDevices.remove(masterZone);
        addVisibleDevices(slaves);

        for (Zone slave : slaves) {
            OutputChannel slaveInfo = slave.getRemoteControl();
            slaveInfo.onGroupDispersed();
        }
        OutputChannel masterInfo = masterZone.getRemoteControl();
        masterInfo.onGroupDispersed();
        // After the slaves are shown, listeners get onVisibleRemoved with null positions.
        deviceListeners.onVisibleRemoved(null);
        logGroups(groupedDevices);
    }

    @Override
    public void onLiveChanged(RemoteConnection connection, boolean connected) {
        RemoteController remote = (RemoteController) connection;
        synchronized (lock) {
            if (connected) {
                insertSortedDevice(remote);
            }
            else {
                removeDevice(remote);
                // With this life state the controller is dropped and the same Device is run
                // through onDeviceFound again. Because it was just removed from devices,
                // findDevice misses and a new controller is created. The connector argument is not
                // used on that path.
                if (remote.getLifeState() == RemoteConnection.LifeState.DEAD_NRI_RENEW) {
                    devices.remove(remote);
                    onDeviceFound(null, remote.getDevice());
                }
                else {
                    // Any other disconnect keeps the controller in devices and only updates the
                    // recent-device cache.
                    DeviceCache.getInstance().refreshRecent(remote);
                }
            }
        }
    }

    public void setMainDevice(Zone zone) {
        if (mainDevice != zone) {
            mainDevice = zone;
        }
    }

    @Override
    public void onDeviceLost(DeviceDiscovery connector, Device device) {
        RemoteController remote = findDevice(device);
        if (remote != null) {
            remote.onRemoteDetached(device);
        }
    }

    public final void removeDeviceListener(DeviceListener listener) {
        deviceListeners.remove(listener);
    }

    public final void removeGroupListener(GroupListener listener) {
        groupListeners.remove(listener);
    }

    public void handleDeviceError(RemoteController remoteController) {
        // Only controllers still in devices are handled, and only in the ERROR or DISCONNECTED
        // state.
        if (devices.contains(remoteController)) {
            switch(remoteController.getState()) {
            case ERROR:
            case DISCONNECTED:
                remoteController.requestDisconnect();
                break;
            }
        }
    }

    public final void removeDeviceById(String serialId) {
        synchronized (lock) {
            for (RemoteController di : sortedDevices) {
                if (serialId != null) {
                    if (di.getDeviceInfo().getDeviceId().equals(serialId)) {
                        di.markDead();
                        di.requestDisconnect();
                        devices.remove(di);
                        // Only the first match is handled. The controller stays in sortedDevices
                        // here.
                        connector.removeDevice(di.getDevice());
                        break;
                    }
                }
            }
        }
    }

    public Zone getMainDevice() {
        return mainDevice;
    }

    /**
     * Each index is taken after the earlier removals in this call. Listeners must apply the
     * positions in the order given, not against the original list.
     */
    private void removeVisibleDevices(List<Zone> removedZones) {
        synchronized (lock) {
            List<Integer> removedPositions = null;
            for (Zone zone : removedZones) {
                int visible = indexOfVisible(zone);
                if (visible != -1) {
                    visibleDevices.remove(visible);
                    if (removedPositions == null) {
                        removedPositions = new ArrayList();
                    }
                    removedPositions.add(visible);
                }
            }
            // Like the add path, listeners are called even when nothing was removed, with null
            // positions.
            deviceListeners.onVisibleUpdated(visibleDevices, removedPositions);
        }
    }

    void onWifiStateChanged(boolean connected) {
        if (connected) {
            // The cast requires start() to have been given the RemoteApplication instance. A
            // reconnect resumes only while the app is in the foreground.
            if (((RemoteApplication) this.context).isInForeground()) {
                LogUtil.LogTags.appLogger.debug("WiFi: ACTIVE");
                resume();
            }
        } else {
            LogUtil.LogTags.appLogger.debug("WiFi: DISABLE");
            pause();
            UpnpDeviceRegistry.getInstance().stopUpnp();
        }
    }

    public List<Zone> getSlavesOfGroup(int groupId) {
        List<Zone> slaves = new ArrayList<>();
        synchronized (lock) {
            for (RemoteController rc : sortedDevices) {
                // Zones are looked up by index 0..size-1, so a device's zone ids must match those
                // indices.
                for (int i = 0; i < rc.getZones().size(); i++) {
                    Zone zone = rc.getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(i));
                    if (zone.getRemoteControl() != null && zone.getRemoteControl().getRole() == DeviceGroupInfo.ConnectionStatus.SLAVE) {
                        int groupMaster = zone.getRemoteControl().getGroupId();
                        if (groupMaster == groupId) {
                            slaves.add(zone);
                        }
                    }
                }
            }
        }
        return slaves;
    }

    private int indexOfVisible(Zone zone) {
        for (int i = 0; i < visibleDevices.size(); ++i) {
            Zone z = visibleDevices.get(i);
            // Host and zone id are compared by reference, not by equals.
            if (z.getHost() == zone.getHost() && z.getZoneId() == zone.getZoneId()) {
                return i;
            }
        }
        return -1;
    }

    public final List<Zone> getObmelioDevices(PrivacyConsent.FirmwareYear fyVersion) {
        List<Zone> list = new ArrayList<>();
        List<RemoteController> devices = copyDevices();
        for (RemoteController rc : devices) {
            if (PrivacyConsent.isFyPolicyApplicable(fyVersion, rc) && rc.getInfoControl().getActiveProvider() == PrivacyConsent.ProviderFlag.OBMELIO && rc.getDeviceInfo().isNetworkServiceEnabled()) {
                list.add(rc.getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN));
            }
        }
        return list;
    }

    public void onGroupJoin(int groupId, Zone slaveZone) {
        if (!sortedDevices.contains(slaveZone.getHost())) {
            // ignore if the slave is removed
            return;
        }
        LogUtil.LogTags.dbgLogger.error("post GROUP_JOIN");

        // When the group's master is not known, nothing is hidden or notified, but the groups are
        // still logged.
        Zone master = findGroupDevice(groupId);
        if (master != null) {
            List<Zone> slaves = new ArrayList<>();
            slaves.add(slaveZone);
            removeVisibleDevices(slaves);

            OutputChannel masterInfo = master.getRemoteControl();
            masterInfo.onSlaveJoined(slaveZone);
            OutputChannel slaveInfo = slaveZone.getRemoteControl();
            slaveInfo.onGroupJoined(master);
        }
        logGroups(groupedDevices);
    }

    @Override
    public void onDeviceUpdated(DeviceDiscovery connector, Device device) {
        RemoteController remote = findDevice(device);
        if (remote != null) {
            remote.setGroup(device);
        }
    }

    /**
     * A slave is hidden only while its group's master is in groupedDevices. Any zone not hidden
     * that way is visible if it is the MAIN zone or isMain() is true.
     */
    private boolean isVisibleDevice(Zone zone) {
        if (zone.getRemoteControl().getRole() == DeviceGroupInfo.ConnectionStatus.SLAVE) {
            Zone master = findGroupDevice(zone.getRemoteControl().getGroupId());
            if (master != null) {
                return false;
            }
        }
        return (zone.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN || zone.isMain());
    }

    private boolean isIgnoredDevice(Device device) {
        for (String ssid : ignoredSsids) {
            if (ssid.equals(device.getId())) {
                return true;
            }
        }
        return false;
    }

    public List<Zone> getSlaveDevices() {
        List<Zone> list = new ArrayList<>();
        synchronized (lock) {
            for (RemoteController rc : sortedDevices) {
                for (int i = 0; i < rc.getZones().size(); i++) {
                    Zone zone = rc.getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(i));
                    // MASTER_SLAVE zones count as slave-capable as well, but only on enabled
                    // hosts.
                    switch (zone.getZoneInfo().getMode()) {
                    case MASTER_SLAVE:
                    case SLAVE:
                        if (zone.getHost().getEnableState() == RemoteConnection.EnableState.ENABLE) {
                            list.add(zone);
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
        }
        return list;
    }


    /**
     * Returns the position in visibleDevices where the zones of the device at sortedIndex in
     * sortedDevices should start. That position is just after the last visible zone of the nearest
     * earlier sorted device that has one. Returns 0 when sortedIndex is 0 or no earlier device has
     * a visible zone.
     */
    private int findVisibleInsertIndex(int sortedIndex) {
        int insertIndex = 0;
        if (sortedIndex > 0) {
            RemoteConnection before = null;
            boolean exist = false;
            // Walks back from sortedIndex - 1. If no earlier device has a visible zone, the loop
            // ends with before = sortedDevices.get(0), which has no visible zone, so the scan
            // below finds nothing and 0 is returned.
            for (int j = sortedIndex - 1; j >= 0; j--) {
                before = sortedDevices.get(j);
                for (Zone vz : visibleDevices) {
                    if (vz.getHost() == before) {
                        exist = true;
                        break;
                    }
                }
                if (exist) {
                    break;
                }
            }
            // Scanning from the end finds the last zone of that host. Example: sortedDevices [A,
            // B, C] and visibleDevices [A.main, A.zone2, C.main]. For B (sortedIndex 1), before =
            // A, whose last zone is at 1, so 2 is returned.
            for (int j = visibleDevices.size() - 1; j>=0; j--) {
                if (visibleDevices.get(j).getHost() == before) {
                    return j + 1;
                }
            }
        }
        return insertIndex;
    }

    /**
     * Rebuilds the visible zones of one device in place, starting at its insert position. A slot
     * that already holds the same host and zone id is overwritten. Any other slot gets the zone
     * inserted before it.
     */
    private void refreshVisibleGroup(RemoteController remote) {
        if (!sortedDevices.contains(remote)) {
            return;
        }
        int sortedIndex = sortedDevices.indexOf(remote);
        int insertOffset = findVisibleInsertIndex(sortedIndex);
        int deviceIndex = insertOffset;
        List<Integer> changedPositions = null;

        for (int i = 0; i < remote.getZones().size(); i++) {
            Zone zone = remote.getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(i));
            Zone v = visibleDevices.size() > deviceIndex ? visibleDevices.get(deviceIndex) : null;
            if (isVisibleDevice(zone)) {
                if (v == null || (v.getHost() != zone.getHost() || v.getZoneId() != zone.getZoneId())) {
                    visibleDevices.add(deviceIndex, zone);
                } else {
                    visibleDevices.set(deviceIndex, zone);
                }
                if (changedPositions == null) {
                    changedPositions = new ArrayList<>();
                }
                // Both overwritten and inserted slots are reported through onVisibleAdded.
                changedPositions.add(deviceIndex);
                deviceIndex++;
            }
        }
        if (changedPositions != null) {
            deviceListeners.onVisibleAdded(visibleDevices, changedPositions);
        }

    }

    private void removeDevice(RemoteController remote) {
        if (sortedDevices.contains(remote)) {
            List<Integer> removedPositions = null;

            for (int i = 0; i < remote.getZones().size(); i++) {
                Zone zone = remote.getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(i));
                zone.getRemoteControl().getRole().ordinal();
                int visible = indexOfVisible(zone);
                if (visible != -1) {
                    visibleDevices.remove(visible);
                    if (removedPositions == null) {
                        removedPositions = new ArrayList();
                    }
                    removedPositions.add(visible);
                }
            }
            if (removedPositions != null) {
                deviceListeners.onVisibleUpdated(visibleDevices, removedPositions);
            }
            // Zones are hidden before the device leaves sortedDevices, so the reported positions
            // match the list listeners hold.
            sortedDevices.remove(remote);
            deviceListeners.onDeviceAdded(DeviceManager.this, remote);
        }
        // The analytics count is updated even when the device was not in the list.
        AnalyticsTracker.getInstance().setDiscoveredDeviceCount(sortedDevices.size());
    }

    /**
     * Skips zones whose host is not live, that are already visible, or whose host is not in
     * sortedDevices. Each remaining zone goes inside its host's block in ascending zone id order.
     */
    private void addVisibleDevices(List<Zone> addedZones) {
        synchronized (lock) {
            List<Integer> addedPositions = null;

            for (Zone zone : addedZones) {
                if (!zone.getHost().isLive()) {
                    continue;
                }
                if (indexOfVisible(zone) != -1) {
                    continue;
                }
                RemoteController dr = zone.getHost();
                if (!sortedDevices.contains(dr)) {
                    continue;
                }
                int sortedIndex = sortedDevices.indexOf(dr);
                int insertOffset = findVisibleInsertIndex(sortedIndex);

                int targetIndex = insertOffset;
                // Moves past the host's zones that start at insertOffset and stops at the first
                // zone of another host. Example: the host block holds ids 0 and 2 and id 1 is
                // being added, so targetIndex ends just after id 0.
                for (int j = insertOffset; j < visibleDevices.size(); ++j) {
                    Zone vz = visibleDevices.get(j);
                    if (vz.getHost() != dr) {
                        break;
                    }
                    LogUtil.LogTags.dbgLogger.error("  " +vz.getZoneId().getId() + " " + zone.getZoneId().getId());
                    if (vz.getZoneId().getId() < zone.getZoneId().getId()) {
                        targetIndex = j + 1;
                    }
                }
                visibleDevices.add(targetIndex, zone);
                if (addedPositions == null) {
                    addedPositions = new ArrayList();
                }
                addedPositions.add(targetIndex);
            }
            // Listeners are notified even when nothing was added. In that case addedPositions is
            // null.
            deviceListeners.onVisibleAdded(visibleDevices, addedPositions);
        }
    }

    /**
     * Keeps sortedDevices ordered by model name, then by device id, both ascending. A device
     * already in the list only refreshes the analytics count.
     */
    private void insertSortedDevice(RemoteController newRemote) {
        if (sortedDevices.contains(newRemote)) {
            AnalyticsTracker.getInstance().setDiscoveredDeviceCount(sortedDevices.size());
            return;
        }
        int insertIndex;
        // The loop stops at the first entry that sorts after the new one, so an entry with equal
        // keys goes after the existing ones. Example: models [X, X, Y] and a new X go in at index
        // 2.
        for (insertIndex = 0; insertIndex < sortedDevices.size(); insertIndex++) {
            RemoteConnection remote = sortedDevices.get(insertIndex);
            int compare = remote.getDevice().getModelName().compareTo(newRemote.getDevice().getModelName());
            if (compare > 0) {
                break;
            } else if (compare == 0) {
                compare = remote.getDevice().getId().compareTo(newRemote.getDevice().getId());
                if (compare > 0) {
                    break;
                }
            }
        }

        sortedDevices.add(insertIndex, newRemote);

        // A manually added connection may not have come through discovery. It is added to devices
        // and to the connector only when no controller with the same Device exists, which keeps
        // devices free of duplicates.
        if (newRemote instanceof ManualIpConnection) {
            if (findDevice(newRemote.getDevice()) == null) {
                devices.add(newRemote);
                connector.addDevice(newRemote.getDevice());
            }

            DeviceCache.getInstance().addDevice(newRemote);
        }

        // Listeners get a fresh copy of the sorted list and the index the device took, before its
        // zones appear in visibleDevices.
        deviceListeners.onDeviceMoved(this, copyDevices(), insertIndex);

        int targetIndex = findVisibleInsertIndex(insertIndex);
        List<Integer> addedPositions = null;

        // Zones are scanned in index order and placed one after another from targetIndex, so a
        // device's visible zones stay together and ordered by index.
        for (int i = 0; i < newRemote.getZones().size(); i++) {
            Zone zone = newRemote.getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(i));
            if (isVisibleDevice(zone)) {
                visibleDevices.add(targetIndex, zone);
                if (addedPositions == null) {
                    addedPositions = new ArrayList();
                }
                addedPositions.add(targetIndex);
                targetIndex++;
            }
        }
        if (addedPositions != null) {
            deviceListeners.onVisibleAdded(visibleDevices, addedPositions);
        }
        AnalyticsTracker.getInstance().setDiscoveredDeviceCount(sortedDevices.size());
    }

    public void onGroupWithdrawal(int groupId, Zone slaveZone) {
        if (!sortedDevices.contains(slaveZone.getHost())) {
            // ignore if the slave is removed
            return;
        }
        LogUtil.LogTags.dbgLogger.error("post GROUP_WITHDRAWAL");

        // The slave is always told it withdrew. It is shown again and the master is notified only
        // when the master is known.
        Zone master = findGroupDevice(groupId);
        {
            OutputChannel slaveInfo = slaveZone.getRemoteControl();
            slaveInfo.onGroupWithdrawn();
        }
        if (master != null)
        {
            List<Zone> slaves = new ArrayList<>();
            slaves.add(slaveZone);
            addVisibleDevices(slaves);

            OutputChannel masterInfo = master.getRemoteControl();
            masterInfo.onSlaveWithdrawn(slaveZone);
        }
        logGroups(groupedDevices);
    }

    /**
     * Devices that are configured or have a finish pending are never considered. The year rule is
     * the same as in getConnectableDevices.
     */
    public final boolean hasConnectableDevice(PrivacyConsent.FirmwareYear fyVersion) {
        List<RemoteController> devices = copyDevices();
        for (RemoteController rc : devices)
        {
            if (PrivacyConsent.isFyPolicyApplicable(fyVersion, rc) && !rc.getInfoControl().isConfigured() && !rc.getInfoControl().isFinishPending() && rc.getDeviceInfo().isNetworkServiceEnabled()) {
                // only the first applicable device decides the result
                if ((fyVersion == PrivacyConsent.FirmwareYear.FY19) ? (!rc.getInfoControl().isProviderEnabled(PrivacyConsent.ProviderFlag.OBMELIO))
                                              : (fyVersion == PrivacyConsent.FirmwareYear.FY18) ? (rc.getInfoControl().getActiveProvider() != PrivacyConsent.ProviderFlag.COMPLETE)
                                                                          : ((PrivacyConsent.isFyPolicyApplicable(PrivacyConsent.FirmwareYear.FY19, rc) && !rc.getInfoControl().isProviderEnabled(PrivacyConsent.ProviderFlag.OBMELIO)) || (PrivacyConsent.isFyPolicyApplicable(PrivacyConsent.FirmwareYear.FY18, rc) && (rc.getInfoControl().getActiveProvider() != PrivacyConsent.ProviderFlag.COMPLETE)))) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public boolean isPaused() {
        // Both SLEEP and PAUSE count as paused. They differ only in how resume() leaves them.
        return state == State.PAUSE || state == State.SLEEP;
    }

    public boolean isStandby() {
        return standby;
    }

    /**
     * A null SSID never counts as a setup network.
     */
    public boolean isSetupSsid() {
        String ssid = WifiHelper.getInstance().getSsid();
        if (ssid != null) {
            if (ssid.matches(pioneerSetupRegex)) {
                return true;
            } else if (ssid.matches(obmelioSetupRegex)) {
                return true;
            } else if (ssid.matches(integraSetupRegex)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isWifiConnected() {
        // Standby counts as connected whatever the WiFi state is.
        if (standby) {
            return true;
        }
        if (WifiHelper.getInstance().getWifiManager().getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            WifiInfo wifi = WifiHelper.getInstance().getWifiManager().getConnectionInfo();
            // An IP address of 0 means no address has been assigned yet, so this is not treated as
            // connected.
            return wifi != null && wifi.getIpAddress() != 0;
        }
        return false;
    }

    public int getGroupCount() {
        return groupedDevices.size();
    }

    public void resumeActiveDevices() {
        synchronized (lock) {
            for (RemoteController rc : devices) {
                // Only ACTIVE devices with group version 1 are asked. Each gets one status
                // request, through the first zone that has a group channel.
                if (rc.getState() != RemoteConnection.ConnectionState.ACTIVE || rc.getDeviceInfo().getGroupVersion() != 1) {
                    continue;
                }
                for (Zone zone : rc.getZones().values()) {
                    OutputChannel dgi = zone.getRemoteControl();
                    if (dgi != null) {
                        dgi.requestGroupStatus();
                        break;
                    }
                }
            }
        }
    }

    public final List<RemoteController> getActiveReadyDevices() {
        List<RemoteController> devices = new ArrayList<>();
        synchronized (lock) {
            for (RemoteController rc : sortedDevices) {
                // Needs at least one zone, the MAIN zone not updating, and the ACTIVE state.
                if (rc.getZones().size() != 0 && !rc.getZones().get(com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN).isUpdating() && rc.getState() == RemoteConnection.ConnectionState.ACTIVE) {
                    devices.add(rc);
                }
            }
        }
        return devices;
    }

    /**
     * Picks a random start in 0..249, then steps up by one until no grouped master uses the id.
     * Past 250 it wraps to 1. Example: start 249 is taken, then 250 is tried, then 1. The loop
     * ends on a free id or after 250 tries.
     */
    public int generateGroupId() {
        Random random = new Random();
        int groupId;

        groupId = random.nextInt(250);
        int start_pos = groupId;

        for (int j=0; j < 250; ++j) {
            boolean exist = false;
            for (Zone zone : groupedDevices) {
                if (groupId == zone.getRemoteControl().getGroupId()) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                break;
            }
            ++groupId;
            if (groupId > 250) {
                groupId = 1;
            }
            if (groupId == start_pos) {
                // invalid groupId;
                break;
            }
        }
        return groupId;
    }

    public final void pause() {
        if (state != DeviceManager.State.PAUSE) {
            LogUtil.LogTags.homeLogger.debug("  ################################");
            LogUtil.LogTags.homeLogger.debug("  #######    REQ-PAUSE    ########");
            LogUtil.LogTags.homeLogger.debug("  ################################");
            pauseService();
        }
    }

    public final void sleep() {
        if (state != DeviceManager.State.SLEEP) {
            LogUtil.LogTags.homeLogger.debug("  ################################");
            LogUtil.LogTags.homeLogger.debug("  #######    REQ-SLEEP    ########");
            LogUtil.LogTags.homeLogger.debug("  ################################");
            enterSleep();
        }
    }

    /**
     * Does nothing before start(). From PAUSE it goes straight to RUNNING without checking WiFi.
     * From SLEEP it moves to RUNNING only if WiFi is connected, and otherwise to PAUSE.
     */
    public final void resume() {
        if (started) {
            switch (state) {
            case PAUSE:
                LogUtil.LogTags.homeLogger.debug("  ################################");
                LogUtil.LogTags.homeLogger.debug("  #######   REQ-WAKEUP    ########");
                LogUtil.LogTags.homeLogger.debug("  #######  PAUSE -> RUN   ########");
                LogUtil.LogTags.homeLogger.debug("  ################################");
                // SSID change is checked before RunningTask starts, so stale devices from another
                // network are cleared first.
                checkSsidChange();
                startRunning();
                break;
            case SLEEP:
                LogUtil.LogTags.homeLogger.debug("  ################################");
                LogUtil.LogTags.homeLogger.debug("  #######   REQ-WAKEUP    ########");
                if (!isWifiConnected()) {
                    LogUtil.LogTags.homeLogger.debug("  ####### SLEEP -> PAUSE  ########");
                    LogUtil.LogTags.homeLogger.debug("  ################################");
                    pauseService();
                } else {
                    LogUtil.LogTags.homeLogger.debug("  #######  SLEEP -> RUN   ########");
                    LogUtil.LogTags.homeLogger.debug("  ################################");
                    checkSsidChange();
                    startRunning();
                }
                break;
            case RUNNING:
                break;
            }
        }
    }

    public void refreshGroups() {
        for (Zone masterZone : groupedDevices) {
            OutputChannel info = masterZone.getRemoteControl();
            info.requestGroupStatus();
        }
    }

    /**
     * Stored settings and preferences are deleted before pausing, and saved curves are cleared
     * only after resume() restarts discovery. Analytics ends paused.
     */
    public void shutdown() {
        SettingsStore settingsStore = SettingsStore.getInstance();
        settingsStore.deleteAllFiles();
        settingsStore.clearPreferences();

        pause();
        if (connector != null) {
            connector.release();
        }
        DeviceCache.getInstance().reset();
        SelectedGroupPage.getInstance().clear();
        devices.clear();
        sortedDevices.clear();
        visibleDevices.clear();
        groupedDevices.clear();
        deviceListeners.onDevicesChanged(DeviceManager.this);
        resume();
        CurveStorage.clearAll(context);
        AnalyticsTracker.getInstance().setPaused(true);
    }

    public void stopListening() {
        if (connector != null) {
            connector.stopListening();
        }
    }

    /**
     * Helper functions
     */

    public final List<RemoteController> copyDevices() {
        // Iterates sortedDevices, so callers get only devices that are live, in sorted order.
        List<RemoteController> copy = new ArrayList<>();
        synchronized (lock) {
            for (RemoteController rc : sortedDevices) {
                copy.add(rc);
            }
        }
        return copy;
    }

    public final List<Zone> copyVisibleDevices() {
        List<Zone> copy = new ArrayList<>();
        synchronized (lock) {
            for (Zone zone : visibleDevices) {
                copy.add(zone);
            }
        }
        return copy;
    }

    /**
     * Listeners
     */

    private class DeviceListenerList extends ListenerSet<DeviceListener> implements DeviceListener {
        @Override
        public void onDevicesChanged(DeviceManager deviceManager) {
            for (DeviceListener listener : snapshot()) {
                listener.onDevicesChanged(deviceManager);
            }
        }

        @Override
        public void onDeviceAdded(DeviceManager deviceManager, RemoteController remoteController) {
            for (DeviceListener listener : snapshot()) {
                listener.onDeviceAdded(deviceManager, remoteController);
            }
        }

        @Override
        public void onDeviceStateChanged(DeviceManager deviceManager, RemoteController remoteController, RemoteConnection.ConnectionState newState) {
            for (DeviceListener listener : snapshot()) {
                listener.onDeviceStateChanged(deviceManager, remoteController, newState);
            }
        }

        @Override
        public void onDeviceMoved(DeviceManager deviceManager, List<RemoteController> devices, int position) {
            for (DeviceListener listener : snapshot()) {
                listener.onDeviceMoved(deviceManager, devices, position);
            }
        }

        @Override
        public void onVisibleRemoved(List<Integer> positions) {
            for (DeviceListener listener : snapshot()) {
                listener.onVisibleRemoved(positions);
            }
        }

        @Override
        public void onVisibleAdded(List<Zone> visibleDevices, List<Integer> insertPositions) {
            for (DeviceListener listener : snapshot()) {
                listener.onVisibleAdded(visibleDevices, insertPositions);
            }
        }

        @Override
        public void onVisibleUpdated(List<Zone> visibleDevices, List<Integer> removedPositions) {
            for (DeviceListener listener : snapshot()) {
                listener.onVisibleUpdated(visibleDevices, removedPositions);
            }
        }
    }

    /**
     * Fans each group callback out to every registered listener.
     */
    class GroupListenerList extends ListenerSet<GroupListener> implements GroupListener {
        private GroupListenerList() {}

        @Override
        public void onGroupChanged(DeviceManager deviceManager, boolean groupIsChanged) {
            for (GroupListener listener : snapshot()) {
                listener.onGroupChanged(deviceManager, groupIsChanged);
            }
        }
    }
}
