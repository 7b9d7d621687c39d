/*
 * Runs the app side of a networked audio receiver: it takes the link through a connection
 * handshake, sends command and query messages, and routes each reply to handlers for device-wide
 * state, zones and optional sub-controllers. connectDevice opens the connection and arms a
 * timeout. The reply to NRI is checked by validateDevice, and on the first check applyDeviceInfo
 * builds the zones and sub-controllers. MDI then loads zone data and waitBasicSync queries every
 * pending sync item; once all have been answered, onConnected replays the replies that were queued
 * meanwhile. Changes go out through notifyChange to the listeners and each zone, and per-device
 * state is saved to files named after the device id.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.dirac.DiracSlotController;
import com.obmelio.jp.newremote.discovery.Connection;
import com.obmelio.jp.newremote.discovery.Device;
import com.obmelio.jp.newremote.discovery.RegisteredDevice;
import com.obmelio.jp.newremote.audio.discovery.message.MessageParameters;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.library.ContentStatusManager;
import com.obmelio.jp.newremote.b.group.ZoneParser;
import com.obmelio.jp.newremote.b.group.ZoneStatus;
import com.obmelio.jp.newremote.update.NoticeManager;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.b.layout.PopupController;
import com.obmelio.jp.newremote.alexa.Preferences;
import com.obmelio.jp.newremote.tuner.PresetList;
import com.obmelio.jp.newremote.tuner.FrequencyRange;
import com.obmelio.jp.newremote.music.MusicAppManager;
import com.obmelio.jp.newremote.audio.firmware.FirmwareUpdater;
import com.obmelio.jp.newremote.device.playback.ConnectionManager;
import com.obmelio.jp.newremote.device.playback.UpnpDeviceRegistry;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.ListenerSet;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.util.RepeatingTimer;

import java.io.CharConversionException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * All connection state lives in connectionState, and every send helper and dispatchEvent check it
 * first, so changing a transition changes which messages are sent or handled.
 */
public class RemoteController extends RemoteConnection {

    /**
     * Handshake states in the order dispatchEvent walks them, from WAIT_CONNECT to CONNECTED. The
     * four WAIT_DISCONNECT variants record why a close was asked for (plain, error, NRI renewal,
     * pause). isActiveConnection treats DISCONNECTED and every WAIT_DISCONNECT variant as
     * inactive, and isConnectingOrConnected also excludes WAIT_CONNECT.
     */
    enum ConnectionState {
        DISCONNECTED,
        WAIT_DISCONNECT,
        WAIT_DISCONNECT_AT_ERR,
        WAIT_DISCONNECT_AT_NRI_RENEW,
        WAIT_DISCONNECT_AT_PAUSE,
        WAIT_CONNECT,
        CHK_UNITCODE,
        WAIT_NRI,
        WAIT_MDI,
        WAIT_BASIC_SYNC,
        CONNECTED
    }


    /**
     * HDMI output routes, each with the two-character code that setHdmiRoute sends with HDO and
     * that handleHdmiRoute reads back.
     */
    public enum HdmiRoute
    {
        Analog("00"),
        Main("01"),
        Sub("02"),
        MainSub("03");

        private final String code;

        HdmiRoute(String value) {
            code = value;
        }
        public String getCode() {
            return code;
        }
        /**
         * Reverse lookup from code to route. The static block fills it once at class load from
         * values().
         */
        private static final Map<String, HdmiRoute> byCode = new HashMap<String, HdmiRoute>();
        static {
            for(HdmiRoute r: values()) {
                byCode.put(r.code, r);
            }
        }
        /**
         * A code that is absent from the map, including null, falls back to Main. For example "03"
         * gives MainSub, while "07" or "" gives Main.
         */
        public static HdmiRoute fromCode(String code) {
            HdmiRoute r = byCode.get(code);
            if(r == null) {
                return Main;
            }
            return r;
        }
    };

    /**
     * CEC routing targets. handleCecRoute maps device values 1, 2 and 0x10 onto these, and
     * toString returns the display label.
     */
    public enum CecRoute
    {
        MAIN("Main"),
        SUB("Sub"),
        ZONE2("Zone2");

        private String label;

        CecRoute(String _label)
        {
            label = _label;
        }
        /**
         * True for MAIN and SUB; ZONE2 is the only route that gives false.
         */
        public boolean isMainOrSub()
        {
            return (this == MAIN || this == SUB);
        }

        @Override
        public String toString()
        {
            return label;
        }
    };
    public enum DistanceUnit {
        Meter,
        Feet,
        Inch
    }

    /**
     * Battery states, each carrying the same integer that a BCS reply holds. onStateChanged
     * switches on those integers, and NON (255) is also the fallback for any value it does not
     * know.
     */
    public enum BatteryState
    {
        CHANGING(0), // 充電中
        COMPLETED(1), // 充電完了
        LEVEL_LOW(16), // バッテリー残量低
        LEVEL_MID(17), // バッテリー残量中
        LEVEL_HIGH(18), // バッテリー残量高
        NON(255); // 該当なし
        private int level;

        BatteryState(int level)
        {
            this.level = level;
        }

        public int getLevel()
        {
            return level;
        }
    }

    /**
     * Kinds of state change passed to ChangeListener and to each zone through notifyChangeFor.
     * POWER can start a deferred status request, and GROUP is also forwarded to the base class as
     * a group change.
     */
    public enum Change
    {
        NONE,
        ICON,
        ZONE,
        POWER,
        MUTE,
        VOLUME,
        SELECTOR,
        BALANCE,
        TONE,
        SP_LEVEL,
        PMB,
        TONE_DIRECT,
        MUSIC_OPTIMIZER,
        LISTENING_MODE,
        LISTENING_MODE_DISPLAY_NAME,
        CEC_ENABLE,
        CEC_ROUTE,
        PHASE_CONTROL,
        HIBIT_CONVERT,
        UPSAMPLING_MODE,
        AUTO_SOUND_RETRIEVER,
        LOCK_RANGE_ADJUST,
        P_BASS,
        S_BASS,
        SPEAKER_INFO,
        TEMP_CH_LEVEL,
        CH_MUTE,
        ALL_CH_EQ,
        STEREO_ASSIGN_MODE,
        AV_DIRECT_MODE,
        PERSONAL_PRESET,

        AUDIO_INFO_UPDATED,
        VIDEO_INFO_UPDATED,
        RADIO_TUNING,
        RADIO_STATION,

        TUNER_PRESET,
        TUNER_PRESET_LIST,

        NET_STANDBY,
        AUTO_STANDBY,
        HDMI_OUTPUT_ROUTE,

        UPNP_RENDERER_DISCOVERED,
        UPNP_RENDERER_LOST,

        POPUP,

        GROUP,
        SP_OUTPUT_MODE,

        ROOM_NAME,
        GROUP_NAME,
        ROOM_IMAGE,
        ROOM_COLOR,
        MULTIROOM_MESSAGE,
        MULTIROOM_TRANSMITTABLE,

        UPDATE_INFORMATION,

        GC4A_PRIVACY_POLICY,
        GC4A_VERSION,
        GC4A_USAGE,
        GC4A_TIMEZONE,

        BATTERY, // バッテリー状態表示
        FW_UPDATE,
        SLEEP_TIMER,
        FRIENDLY_NAME,

        EONKYO_APROVAL,
        EONKYO_AUTHENTICATION,
        EONKYO_FREESPACE,
        EONKYO_CONTENTS,
        EONKYO_DOWNLOAD,
        EONKYO_HISTORY,

        DEVICE_UI_STATUS,
        MIC,
        DIRAC_SLOT_SELECTION,
        DISTANCE_UNIT,
        ON_FOCUS,
    }

    /**
     * Device-side screens. handleDeviceUi decodes them from DUS replies, and setDeviceUi encodes
     * five of them into four-letter DUS commands.
     */
    public enum DeviceUi {
        DEVICE_UI_NORMAL,
        DEVICE_UI_INITIAL_SETUP,

        DEVICE_UI_SELECT_SOUND_CORR_SYSTEM,
        DEVICE_UI_DIRAC_MEASUREMENT,
        DEVICE_UI_DIRAC_SP_SETTING,
        DEVICE_UI_DIRAC_CANCELLED,
        DEVICE_UI_DIRAC_COMPLETED,
        DEVICE_UI_DIRAC_PROCESSING,
        DEVICE_UI_OTHER_SOUND_CORR_SYSTEM
    };

    /**
     * Outcome of validateDevice on an NRI reply. In WAIT_NRI, GOOD continues the handshake,
     * FW_UPDATE disconnects for renewal and ERROR disconnects as an error.
     */
    enum ChangeResult {
        GOOD,
        ERROR,
        FW_UPDATE
    }

    /**
     * RemoteControllerの状態変化を受け取るリスナー。
     */
    public interface ChangeListener {
        /**
         * RemoteControllerの状態が変化すると呼ばれる。
         * @param change 変化の種類。
         * @param zone どのZoneについての通知かを表す
         */
        void onChange(RemoteController.Change change, Zone zone);
    }

    /**
     * Result of a connection attempt; onConnectFailure receives it but only reports a disconnect.
     */
    public enum ConnectResult
    {
        SUCCESS, // 接続に成功
        COULD_NOT_CONNECT, // 接続に失敗
        REPLY_TIMEOUT, // 機器からの返信がない
    }

    /**
     * Listener set that fans a change out to every listener in snapshot(), in that order, on the
     * calling thread.
     */
    private class ChangeDispatcher extends ListenerSet<ChangeListener>
    {
        public void notify(RemoteController.Change type, Zone zone)
        {
            for(RemoteController.ChangeListener l: snapshot())
            {
                l.onChange(type, zone);
            }
        }
    }

    /**
     * False until the first valid NRI. That first NRI applies the device info; later NRIs only
     * compare firmware versions.
     */
    private boolean firmwareChecked = false;
    /**
     * Set by onConnected when no zone is powered. The next POWER change that finds a powered zone
     * runs requestInitialStatus, which clears it.
     */
    private boolean pendingPowerSync = false;

    /**
     * Starts DISCONNECTED. It gates every send helper and dispatchEvent, so messages are only
     * processed or sent while it is an active, non-WAIT_CONNECT state.
     */
    RemoteController.ConnectionState connectionState = RemoteController.ConnectionState.DISCONNECTED;
    /**
     * Null means not yet reported. applyDeviceInfo sets null when CEC is supported, so the first
     * CEC reply always notifies, and true when it is not supported.
     */
    private Boolean cecEnabled = null;
    private RemoteController.CecRoute cecRoute = RemoteController.CecRoute.MAIN;
    /**
     * Same null-means-unknown scheme as cecEnabled, fed by NSB replies; isNetStandbyUnknown
     * exposes the null case.
     */
    private Boolean netStandby = null;
    /**
     * Same null-means-unknown scheme, fed by APD replies.
     */
    private Boolean autoStandby = null;
    private RemoteController.BatteryState batteryState = RemoteController.BatteryState.NON;
    private RemoteController.HdmiRoute hdmiRoute = RemoteController.HdmiRoute.Main;
    /**
     * Shared by the HOI and ZHO handlers; both write it and report HDMI_OUTPUT_ROUTE.
     */
    private boolean hdmiOutput = false;
    /**
     * Created lazily by the first NUI reply; the navigator getters return defaults while it is
     * null.
     */
    private NoticeManager navigator = null;
    private boolean ready;
    private DeviceUi deviceUi;
    /**
     * Kept equal to deviceUi after each applied DUS change.
     */
    private DeviceUi deviceUiNext;
    private Boolean micEnabled;
    /**
     * Persisted in the per-device mmt09 file by saveMmt09 and read back by loadSavedState;
     * applyDeviceInfo resets it to false before that load.
     */
    private Boolean multiroomDone = false;
    RepeatingTimer volumeRepeatTimer;
    /**
     * 0xFF when no multiroom message is held; handleMultiroomMessage resets it to 0xFF before each
     * parse.
     */
    private int multiroomMessage = 0xFF;
    private RepeatingTimer syncTimer;
    private RepeatingTimer connectTimer;
    /**
     * Message types still unanswered during WAIT_BASIC_SYNC. waitBasicSync fills it, dispatchEvent
     * removes each type as its reply arrives, and an empty list triggers onConnected.
     */
    private final List<MessageType> pendingSyncEvents = Collections.synchronizedList(new ArrayList<MessageType>());
    /**
     * Replies that arrived during WAIT_NRI or WAIT_MDI and were not consumed there; onConnected
     * dispatches them once the state is CONNECTED.
     */
    private final List<Message> queuedEvents = new ArrayList<Message>();
    /**
     * Nine equalizer values, one per channel slot, reset to zeros by loadSavedState and replaced
     * by the saved array if one is read.
     */
    private int[] allChannelEq = new int[9];

    /**
     * Counter that startInputTimer resets to zero before the input retry timer runs.
     */
    int inputCount;
    /**
     * 現在、選択されているInput。
     * MGVやMDIのレスポンスが来た時に更新される。
     */
    private int selectedInput = 0;
    private boolean friendlyNameSet = false;

    /**
     * Reset to zero by startVolumeTimer and by every PWR reply dispatched after the handshake.
     */
    int powerOffCount;
    private DistanceUnit distanceUnit = DistanceUnit.Meter;

    /**
     * 現在の状態変化(ChangeEvent)を通知するリスナーリスト。
     */
    private final ChangeDispatcher listeners2 = new ChangeDispatcher();

    /**
     * One zone object per zone id, rebuilt whenever applyDeviceInfo runs; the MAIN entry is an
     * AudioSettings.
     */
    HashMap<Zone, com.obmelio.jp.newremote.audio.Zone> zones;

    private DeviceBrands deviceInfo;
    private PrivacyConsent infoControl;
    private Connection.Callback connectionCallback = new ConnectionCallback(this);

    PresetList surroundSettings;
    SleepTimer sleepTimer;

    private MusicAppManager tunerControl;

    private FrequencyRange toneSettings;

    private DeviceList inputSelector;

    MediaQueue playbackControl;

    private ContentStatusManager multiroomControl;
    private Preferences receiverControl;
    private DiracSlotController pictureControl;

    private PopupController popupHandler;

    RepeatingTimer inputTimer;
    int repeatCount;
    Connection connection;
    String savedSsid;
    /**
     * Listener that onUpdateFinished attaches to the main zone while waiting for it to power on.
     */
    com.obmelio.jp.newremote.audio.Zone.Listener zoneCallback = new PowerStateListener(this);
    FirmwareUpdater firmwareUpdater = new FirmwareUpdater(this);

    /**
     * For a RegisteredDevice the device info is built without an NRI name and applied only when it
     * carries zone configs. Otherwise zones stay empty until the first valid NRI reply.
     */
    protected RemoteController(Device device)
    {
        super(device);

        zones = new HashMap<Zone, com.obmelio.jp.newremote.audio.Zone>();
        ready = true;

        if(device instanceof RegisteredDevice)
        {
            DeviceBrands newInfo = DeviceBrands.create(device, null);
            if(newInfo != null && newInfo.getZoneConfigs() != null)
            {
                applyDeviceInfo(newInfo);
            }
        }
    }

    public PrivacyConsent getInfoControl()
    {
        return infoControl;
    }

    public boolean isFriendlyNameSet()
    {
        return friendlyNameSet;
    }

    /**
     * Sends nothing when the device lacks device-UI support. The five screens listed map to fixed
     * DUS codes, for example DEVICE_UI_DIRAC_MEASUREMENT sends "DRMM".
     */
    public void setDeviceUi(RemoteController.DeviceUi ui) {
        if(!getDeviceInfo().supportsDeviceUi()) {
            LogUtil.LogTags.dbgLogger.info("Device UI not supported");
            return;
        }

        String cmd = "";
        switch(ui) {
            case DEVICE_UI_SELECT_SOUND_CORR_SYSTEM:
                cmd = "SS--";
                break;
            case DEVICE_UI_DIRAC_MEASUREMENT:
                cmd = "DRMM";
                break;
            case DEVICE_UI_DIRAC_SP_SETTING:
                cmd = "DRSP";
                break;
            case DEVICE_UI_DIRAC_CANCELLED:
                cmd = "DRCA";
                break;
            case DEVICE_UI_DIRAC_COMPLETED:
                cmd = "DRCM";
                break;
            default:
                LogUtil.LogTags.dbgLogger.info("Invalid device UI");
                break;
        }

        LogUtil.LogTags.dbgLogger.info("Open device ui: " + cmd);
        sendCommandWithValue(MessageType.DUS, cmd);
    }

    /**
     * Sends the route's code, for example MainSub sends "03". hdmiRoute itself only changes when
     * the device's HDO reply comes back.
     */
    public void setHdmiRoute(HdmiRoute route) {
        sendCommandWithValue(MessageType.HDO, route.getCode());
    }

    public void addListener(RemoteController.ChangeListener listener)
    {
        listeners2.add(listener);
    }

    public void removeListener(RemoteController.ChangeListener listener)
    {
        listeners2.remove(listener);
    }

    private void saveSsid()
    {
        String ssid = WifiHelper.getInstance().getSsid();

        if(deviceInfo != null && getDeviceInfo().getType() != DeviceBrands.DeviceType.NETWORK_PLAYER && ssid != null)
        {
            SettingsStore store = SettingsStore.getInstance();
            FileOutputStream fos = null;
            try
            {
                fos = store.openOutputFile(String.format("serialize_%s_ssid.dat", deviceInfo.getDeviceId()));
                new ObjectOutputStream(fos).writeObject(ssid);
                fos.close();
                fos = null;
            }
            catch(Exception e)
            {
                if(fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
        }
    }

    /**
     * Called from dispatchEvent once every sync query has been answered. The state becomes
     * CONNECTED before the queued replies are replayed, so dispatchEvent handles them in its
     * default branch instead of queuing them again, and the list is cleared only after the loop.
     */
    protected void onConnected()
    {
        LogUtil.LogTags.devLogger.info(logPrefix + "REMOTE: CONNECTED");
        connectionState = ConnectionState.CONNECTED;
        cancelTimers();
        onConnectedBase();
        for(Message e: queuedEvents)
        {
            dispatchEvent(e);
        }
        queuedEvents.clear();

        // Each zone is asked for standby status while the loop also checks whether any zone is
        // already powered.
        boolean hasPower = false;
        for(com.obmelio.jp.newremote.audio.Zone zGr:zones.values())
        {
            zGr.requestStandby();
            if(zGr.isPowerOn())
            {
                hasPower = true;
            }
        }


        if(tunerControl != null)
        {
            tunerControl.syncTimeZone();
        }
        // With a powered zone the full status is requested at once; otherwise the request waits
        // for a POWER change, through pendingPowerSync.
        if(hasPower)
        {
            requestInitialStatus();
        }
        else
        {
            // 電源ONのZoneがない場合は、POWERの変化通知時に初期状態を取得する
            pendingPowerSync = true;
        }
    }


    /**
     * Enables or disables remote control on every zone to match the connection's active flag.
     */
    @Override
    protected void onActiveChanged(boolean isActive)
    {
        for(Zone key: getZones().keySet())
        {
            com.obmelio.jp.newremote.audio.Zone zGr = getZones().get(key);
            zGr.setRemoteEnabled(isActive);
        }
    }

    /**
     * Used when NRI reports a new firmware version. It returns false without closing when the link
     * is already inactive or already disconnecting.
     */
    private boolean requestDisconnectAtRenew()
    {
        LogUtil.LogTags.devLogger.info(logPrefix + "REMOTE: REQ-DISCONNECT(at NRI RENEW)");
        if(isActiveConnection())
        {
            connectionState = ConnectionState.WAIT_DISCONNECT_AT_NRI_RENEW;
            connection.close();
            return true;
        }
        return false;
    }

    /**
     * Queries PWR once for each unit code 0 to F; "%X" turns 0..15 into one hex character, for
     * example 10 becomes 'A'. In CHK_UNITCODE, dispatchEvent takes the unit code of the first PWR
     * reply and restarts NRI.
     */
    final void checkUnitCode()
    {
        LogUtil.LogTags.devLogger.info(logPrefix + "REMOTE: CHK_UNITCODE");
        connectionState = ConnectionState.CHK_UNITCODE;

        for(int i = 0; i <= 15; i++)
        {
            String r = String.format("%X", i);
            connection.sendWithUnitCode(r.charAt(0), MessageType.PWR);
        }
    }

    /**
     * True in CHK_UNITCODE, WAIT_NRI, WAIT_MDI, WAIT_BASIC_SYNC and CONNECTED, the states in which
     * messages may be sent and handled.
     */
    private boolean isConnectingOrConnected()
    {
        return isActiveConnection()&& connectionState != ConnectionState.WAIT_CONNECT;
    }

    final void closeBase()
    {
        super.markDead();
    }

    /**
     * Builds the list of types that must be answered before CONNECTED: each zone's commands, the
     * consent provider's items and DUS when supported. NFN is queried on its own and is not
     * awaited.
     */
    private void waitBasicSync()
    {
        LogUtil.LogTags.devLogger.info(logPrefix + "REMOTE: WAIT_BASIC_SYNC");
        connectionState = ConnectionState.WAIT_BASIC_SYNC;

        // Any earlier sync timer is cancelled so that only one Sync task runs per sync round.
        if(syncTimer != null)
        {
            syncTimer.cancel();
        }

        pendingSyncEvents.clear();
        for(com.obmelio.jp.newremote.audio.Zone zGr: zones.values())
        {
            zGr.addCommands(pendingSyncEvents);
        }
        connection.query(MessageType.NFN);

        if(infoControl != null)
        {
            infoControl.reset();
            infoControl.addPpsProvider(pendingSyncEvents);
        }
        if(deviceInfo.supportsDeviceUi()) pendingSyncEvents.add(MessageType.DUS);

        replayPending();
        // The Sync task is started with 2500 ms; the replies it waits for are tracked in
        // pendingSyncEvents.
        syncTimer = RepeatingTimer.create(new Sync(this), true);
        syncTimer.start(true, 2500);
    }

    /**
     * Queued replies from the previous attempt are dropped and the device is detached from the
     * UPnP registry before NRI is queried again, so stale data does not reach the new handshake.
     */
    final void restartNri()
    {
        queuedEvents.clear();
        UpnpDeviceRegistry.getInstance().detach(this);
        waitNri();
    }

    private void waitMdi()
    {
        LogUtil.LogTags.devLogger.info(logPrefix + "REMOTE: WAIT_MDI");
        connectionState = ConnectionState.WAIT_MDI;
        connection.query(MessageType.MDI);
    }

    private void waitNri()
    {
        LogUtil.LogTags.devLogger.info(logPrefix + "REMOTE: WAIT_NRI");
        connectionState = ConnectionState.WAIT_NRI;
        connection.query(MessageType.NRI);
    }

    private void requestUpdate()
    {
        connection.query(MessageType.UPD);
    }

    /**
     * Queries every still-pending sync type. queryCommand drops them when the link is not
     * connecting or connected.
     */
    final void replayPending()
    {
        for(MessageType type: pendingSyncEvents)
        {
            queryCommand(type);
        }
    }

    /**
     * Both timers are nulled after cancelling so that the next sync round or connect attempt
     * creates fresh ones.
     */
    final void cancelTimers()
    {
        if(syncTimer != null) {
            syncTimer.cancel();
            syncTimer = null;
        }
        if(connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
    }

    /**
     * Cancels but keeps the instance, so startVolumeTimer can restart the same timer and
     * isPowerChecking reports false once it stops.
     */
    final void stopVolumeTimer()
    {
        if(volumeRepeatTimer != null)
        {
            volumeRepeatTimer.cancel();
        }
    }

    /**
     * Unlike the volume timer, this one is nulled, and startInputTimer then creates a new one.
     */
    final void stopInputTimer()
    {
        if(inputTimer != null)
        {
            inputTimer.cancel();
            inputTimer = null;
        }
    }

    /**
     * Clears pendingPowerSync first, so POWER changes raised while this runs do not request the
     * status again. The remaining queries depend on feature flags in deviceInfo.
     */
    private void requestInitialStatus()
    {
        pendingPowerSync = false;
        requestUpdate();
        if(deviceInfo.hasBattery()) connection.query(MessageType.BCS);
        if(deviceInfo.supportsCec()) connection.query(MessageType.CEC);
        if(deviceInfo.supportsCecRouting()) connection.query(MessageType.CCM);
        connection.query(MessageType.NSB);
        sendApdIfEnabled();
        if(deviceInfo.supportsNds()) connection.query(MessageType.NDS);
        if(deviceInfo.supportsNmd()) connection.query(MessageType.NMD);
        // NJA is sent as a value ("LINK"), not as a query.
        connection.sendValue(MessageType.NJA, "LINK");
        if(deviceInfo.supportsNlt()) connection.query(MessageType.NLT);
        connection.query(MessageType.NST);

        playbackControl.refresh();

        if(multiroomControl != null)
        {
            multiroomControl.requestAll();
        }

        // MMT is queried only when multiroom is supported and at least one zone reports being
        // grouped.
        if(deviceInfo.supportsMultiroom())
        {
            boolean hasSomeZone = false;
            for(com.obmelio.jp.newremote.audio.Zone groupInfo : zones.values())
            {
                if(groupInfo.getRemoteControl().isGrouped())
                {
                    hasSomeZone = true;
                    break;
                }
            }
            if(hasSomeZone)
            {
                queryCommand(MessageType.MMT);
            }
        }
        if(sleepTimer != null)
        {
            sleepTimer.requestSleepStatus();
        }

        if(deviceInfo.supportsHdo())
        {
            connection.query(MessageType.HDO);
        }

        // SHARE mode reads HDMI output through HOI and DEDICATED through ZHO; any other mode
        // queries neither.
        switch(deviceInfo.getHdmiOutputMode())
        {
            case SHARE:
                connection.query(MessageType.HOI);
                break;
            case DEDICATED:
                connection.query(MessageType.ZHO);
                break;
        }


        if(receiverControl != null)
        {
            receiverControl.requestSettings();
        }

        if(pictureControl != null) {
            pictureControl.requestSlotSelection();
        }

        connection.query(MessageType.NUI);
    }

    /**
     * Inactive means DISCONNECTED or any WAIT_DISCONNECT variant; WAIT_CONNECT still counts as
     * active here.
     */
    private boolean isActiveConnection()
    {
        return connectionState != ConnectionState.DISCONNECTED
                && connectionState != ConnectionState.WAIT_DISCONNECT
                && connectionState != ConnectionState.WAIT_DISCONNECT_AT_ERR
                && connectionState != ConnectionState.WAIT_DISCONNECT_AT_NRI_RENEW
                && connectionState != ConnectionState.WAIT_DISCONNECT_AT_PAUSE;
    }

    /**
     * Zeros the equalizer values first, so a missing or unreadable file leaves zeros. Each file is
     * read on its own and its failure is swallowed. Network players skip all reads.
     */
    private void loadSavedState()
    {
        for(int i = 0; i < 9; i++)
        {
            allChannelEq[i] = 0;
        }
        if(deviceInfo != null && getDeviceInfo().getType() != DeviceBrands.DeviceType.NETWORK_PLAYER)
        {
            SettingsStore store = SettingsStore.getInstance();
            FileInputStream fis = null;

            // mmt_09を読み出し
            try
            {
                fis = store.openInputFile(String.format("serialize_%s_mmt09.dat", deviceInfo.getDeviceId()));
                multiroomDone = (Boolean) new ObjectInputStream(fis).readObject();
                fis.close();
                fis = null;
            }
            catch(Exception e)
            {
                if(fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
            // ssidを読み出し
            try
            {
                fis = store.openInputFile(String.format("serialize_%s_ssid.dat", deviceInfo.getDeviceId()));
                savedSsid = (String) new ObjectInputStream(fis).readObject();
                fis.close();
                fis = null;
            }
            catch(Exception e)
            {
                if(fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }

            //全chのイコライザの値をファイルから取り出す。
            try
            {
                fis = store.openInputFile(String.format("serialize_%s_allcheq.dat", deviceInfo.getDeviceId()));
                allChannelEq = (int[]) new ObjectInputStream(fis).readObject();
                fis.close();
                fis = null;
            }
            catch(Exception e)
            {
                if(fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }

            // inputSelector must already exist, which is why applyDeviceInfo creates it before
            // calling this method.
            try
            {
                fis = store.openInputFile(String.format("serialize_%s_selector.dat", deviceInfo.getDeviceId()));
                inputSelector.readFrom(new ObjectInputStream(fis));
                fis.close();
                fis = null;
            }
            catch(Exception e)
            {
                // Returns without loading zone files, so zone state is never restored without a
                // matching selector.
                if(fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                // selectorが読めない場合はZoneも読み出さない
                return;
            }

            // One file per zone index; a failure on one zone stops the loop, and the zones after
            // it keep their defaults.
            try
            {
                for(com.obmelio.jp.newremote.audio.Zone zGr: zones.values())
                {
                    fis = store.openInputFile(String.format(Locale.US, "serialize_%s_zone%d.dat", deviceInfo.getDeviceId(), zGr.getZoneId().getIndex()));
                    zGr.readState(new ObjectInputStream(fis));
                    fis.close();
                    fis = null;
                }
            }
            catch(Exception e)
            {
                if(fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
        }
    }

    /**
     * Keys are the device id followed by the zone index, for example id "R1" and index 2 give
     * "R12". The set is written back only when a grouped zone was added or an ungrouped one was
     * removed.
     */
    private void saveMultiroomPresence()
    {
        SettingsStore store = SettingsStore.getInstance();
        Set<String> group = store.getEnabledZones();

        boolean changed = false;

        for(com.obmelio.jp.newremote.audio.Zone devZone: getZones().values())
        {
            String name = String.format(Locale.US, "%s%d", getDeviceInfo().getDeviceId(), devZone.getZoneId().getIndex());
            if(devZone.getRemoteControl().isGrouped())
            {
                if(group.contains(name) == false)
                {
                    group.add(name);
                    changed = true;
                }
            }
            else if(group.contains(name) == true)
            {
                group.remove(name);
                changed = true;
            }
        }

        if(changed)
        {
            store.setEnabledZones(group);
        }
    }

    /**
     * Old zones have remote control disabled before they are dropped. MAIN is built as
     * AudioSettings, and getMainZone relies on that cast.
     */
    private void rebuildZones(DeviceBrands brands)
    {
        if(zones.size() != 0)
        {
            for(com.obmelio.jp.newremote.audio.Zone zGr: zones.values())
            {
                zGr.setRemoteEnabled(false);
            }
        }
        zones.clear();
        for(DeviceGroupInfo deviceZone: brands.getZoneConfigs())
        {
            com.obmelio.jp.newremote.audio.Zone zGr;
            if(deviceZone.getZone() == Zone.MAIN)
            {
                zGr = AudioSettings.create(brands, DeviceGroupInfo.fromGroup(deviceZone), this);
            }
            else
            {
                zGr = com.obmelio.jp.newremote.audio.Zone.create(brands, DeviceGroupInfo.fromGroup(deviceZone), this);
            }
            zones.put(zGr.getZoneId(), zGr);
        }
    }

    /**
     * Handles BCS replies. A valid value notifies BATTERY even when unchanged, and any value that
     * is not listed, for example 5, becomes NON. A parse failure leaves the state alone. Devices
     * without a battery are forced to NON without a notification.
     */
    private void onStateChanged(Message message)
    {
        if(deviceInfo.hasBattery())
        {
            try
            {
                int stateInt = message.getValue().asInt();
                switch(stateInt)
                {
                    case 0:
                        batteryState = BatteryState.CHANGING;
                        break;
                    case 1:
                        batteryState = BatteryState.COMPLETED;
                        break;
                    case 16:
                        batteryState = BatteryState.LEVEL_LOW;
                        break;
                    case 17:
                        batteryState = BatteryState.LEVEL_MID;
                        break;
                    case 18:
                        batteryState = BatteryState.LEVEL_HIGH;
                        break;
                    default:
                    case 255:
                        batteryState = BatteryState.NON;
                        break;
                }
                notifyChange(Change.BATTERY);
            }
            catch(CharConversionException e)
            {
            }
        }
        else
        {
            batteryState = BatteryState.NON;
        }
    }

    /**
     * Notifies only on the first report (null) or when the value flips; unparsable replies are
     * ignored.
     */
    private void handleAutoStandby(ResponseValue v)
    {
        try
        {
            boolean b = v.asBoolean();

            if(autoStandby == null || autoStandby.booleanValue() != b)
            {
                autoStandby = b;
                notifyChange(Change.AUTO_STANDBY);
            }
        }
        catch(CharConversionException e)
        {
        }
    }

    /**
     * Resets device-wide flags and creates the zones and the sub-controllers that the device
     * supports. The order matters: zones and inputSelector must exist before loadSavedState reads
     * their files.
     */
    private void applyDeviceInfo(DeviceBrands info)
    {
        deviceInfo = info;

        // Supported features start as unknown (null) so the first reply notifies; unsupported ones
        // read as true.
        cecEnabled = deviceInfo.supportsCec() ? null : true;

        cecRoute = CecRoute.MAIN;
        
        netStandby = deviceInfo.supportsNetStandby() ? null : true;
        autoStandby = deviceInfo.supportsAutoStandby() ? null : true;

        if(getDeviceInfo().supportsSleepTimer())
        {
            sleepTimer = SleepTimer.create(this);
        }
        else
        {
            sleepTimer = null;
        }

        if(info.supportsTunerPresets())
        {
            surroundSettings = PresetList.create(this);
            toneSettings = FrequencyRange.create(this);
        }

        selectedInput = deviceInfo.getDefaultInput();
        rebuildZones(deviceInfo);
        inputSelector = DeviceList.create(info);
        playbackControl = MediaQueue.create(this);
        if(info.supportsTunerControl())
        {
            tunerControl = new MusicAppManager(this);
        }
        else
        {
            tunerControl = null;
        }
        infoControl = new PrivacyConsent(this);
        if(info.supportsContentStatus())
        {
            multiroomControl = new ContentStatusManager(this);
        }
        else
        {
            multiroomControl = null;
        }

        if(info.supportsPreferences()) {
            receiverControl = new Preferences(this);
        } else {
            receiverControl = null;
        }

        // The device UI returns to normal and the mic to off until a DUS reply says otherwise.
        deviceUiNext = deviceUi = DeviceUi.DEVICE_UI_NORMAL;
        micEnabled = false;

        if(info.supportsDirac()) {
            pictureControl = new DiracSlotController(this);
        } else {
            pictureControl = null;
        }

        multiroomDone = false;

        loadSavedState();
    }

    /**
     * A new popup controller is built for each POP message and kept only if it accepts the
     * message, so a rejected POP leaves the previous popup in place.
     */
    private void handlePopup(Message message)
    {
        PopupController popup = PopupController.create(this);
        if(popup.handlePopupMessage(message))
        {
            popupHandler = popup;
            notifyChange(Change.POPUP);
        }
    }

    /**
     * Maps 1 to MAIN, 2 to ZONE2 (only with CEC routing support) and 0x10 to SUB (only with
     * sub-zone support). Any other value keeps the current route; for example 2 on a device
     * without routing changes nothing and sends no notification.
     */
    private void handleCecRoute(ResponseValue value)
    {
        try
        {
            int zn = value.asInt();

            CecRoute candidate = cecRoute;
            switch(zn) {
                case 1:
                    candidate = CecRoute.MAIN;
                    break;
                case 2:
                    if(deviceInfo.supportsCecRouting())
                    {
                        candidate = CecRoute.ZONE2;
                    }
                    break;
                case 0x10:
                    if(deviceInfo.supportsSubZone())
                    {
                        candidate = CecRoute.SUB;
                    }
                    break;
            }

            if(cecRoute != candidate)
            {
                cecRoute = candidate;
                notifyChange(Change.CEC_ROUTE);
            }
        }
        catch(CharConversionException e)
        {
        }
    }

    /**
     * Parses MDI text and applies it to each zone present in it; zones absent from the data keep
     * their state. It returns false only when parsing fails, which in WAIT_MDI ends in an error
     * disconnect.
     */
    private boolean applyMdiData(String string)
    {
        ZoneStatus info = ZoneParser.parse(string);

        if(info != null)
        {
            for(com.obmelio.jp.newremote.audio.Zone zGr: zones.values())
            {
                ZoneStatus.ZoneInfo zData = info.getZone(zGr.getZoneId());
                if(zData != null)
                {
                    zGr.applyState(zData);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds device info from the NRI text. The first success applies it, which rebuilds the
     * zones. Later ones return FW_UPDATE when the firmware version differs from the stored one,
     * and GOOD otherwise. Unparsable info gives ERROR.
     */
    private ChangeResult validateDevice(String nameField)
    {
        DeviceBrands validate = DeviceBrands.create(connection.getDevice(), nameField);
        if(validate != null)
        {
            if(!firmwareChecked)
            {
                firmwareChecked = true;
                applyDeviceInfo(validate);

                return ChangeResult.GOOD;
            }
            else
            {
                if(!deviceInfo.getFirmwareVersion().equals(validate.getFirmwareVersion()))
                {
                    return ChangeResult.FW_UPDATE;
                }
                else
                {
                    return ChangeResult.GOOD;
                }
            }
        }
        return ChangeResult.ERROR;
    }

    protected static RemoteController create(Device device)
    {
        return new RemoteController(device);
    }

    /**
     * Reads the UN parameter: MTR, FET and INC select Meter, Feet and Inch. A missing parameter or
     * an unknown code keeps the current unit, and only a real change notifies.
     */
    private void handleDistanceUnit(Message message) {
        MessageParameters distanceUnitCommand = message.getParameters();
        String unit = distanceUnitCommand.get(MessageParameters.Key.UN);
        if(unit == null) {
            return;
        }

        DistanceUnit newUnit = distanceUnit;
        if(unit.equals("MTR")) {
            newUnit = DistanceUnit.Meter;
        } else if(unit.equals("FET")){
            newUnit = DistanceUnit.Feet;
        } else if(unit.equals("INC")) {
            newUnit = DistanceUnit.Inch;
        }

        if(newUnit != distanceUnit) {
            distanceUnit = newUnit;
            notifyChange(Change.DISTANCE_UNIT);
        }
    }

    /**
     * First report (null) or a changed value stores it and notifies CEC_ENABLE; parse failures are
     * ignored.
     */
    private void handleCecEnable(ResponseValue enable)
    {
        try
        {
            boolean v = enable.asBoolean();

            if(cecEnabled == null || cecEnabled.booleanValue() != v)
            {
                cecEnabled = v;
                notifyChange(Change.CEC_ENABLE);
            }
        }
        catch(CharConversionException e)
        {
        }
    }

    /**
     * A DUS reply must be exactly five characters: a four-character screen code and a mic digit.
     * For example "DRMM1" looks up "DRMM" in DeviceUiStateMap and sets the mic on; an unknown code
     * means DEVICE_UI_NORMAL.
     */
    private void handleDeviceUi(ResponseValue message) {
        if(message.toString().length() != 5) {
            return;
        }

        HashMap<String, DeviceUi> uiMap = new DeviceUiStateMap(this);
        String value1 = message.toString().substring(0, 4);
        DeviceUi nextUi = DeviceUi.DEVICE_UI_NORMAL;

        if(uiMap.containsKey(value1)) {
            nextUi = uiMap.get(value1);
        }
        Boolean nextMicEnabled = message.toString().substring(4, 5).equals("1");

        // Both Booleans come from autoboxing, which yields the shared Boolean.TRUE or
        // Boolean.FALSE instances, so != compares their values here.
        Boolean uiChanged = nextUi != deviceUi;
        Boolean micChanged = nextMicEnabled != micEnabled;
        if(uiChanged || micChanged) {
            LogUtil.LogTags.dbgLogger.info("Device UI changed: ui="+ value1 +" mic="+ nextMicEnabled);
            deviceUi = nextUi;
            micEnabled = nextMicEnabled;
            if(uiChanged) {
                notifyChange(Change.DEVICE_UI_STATUS);
            }
            if(micChanged) {
                notifyChange(Change.MIC);
            }

            deviceUiNext = deviceUi;
        }
    }

    private boolean forwardLog(Message message)
    {
        LogUtil.LogTags.cmdLogger.debug(logPrefix + message.getType().toString() + message.getValue().toString());
        // the setup wizard's tcp.send asked this device (api.CommandRouter): hand it the answer
        com.obmelio.jp.newremote.api.ResultListener listener =
                com.obmelio.jp.newremote.api.CommandRouter.getInstance().getListener(getDeviceInfo().getDeviceId());
        if (listener != null) {
            listener.onResult(message.getType().toString(), message.getValue().toString());
        }
        return true;
    }

    /**
     * The result is not examined; every failure is reported as a plain disconnect.
     */
    protected void onConnectFailure(ConnectResult connectResult)
    {
        super.notifyDisconnected();
    }

    /**
     * Central reply router. Replies are ignored unless the link is connecting or connected.
     * Handshake states consume only the reply they wait for, and replies that fall through are
     * queued for onConnected. In WAIT_BASIC_SYNC and CONNECTED, each reply goes to its handler,
     * then to every sub-controller, then to the zones and media handlers.
     */
    void dispatchEvent(Message message)
    {
        if(!isConnectingOrConnected())
        {
            return;
        }

        switch(connectionState)
        {
            // During the unit-code probe every reply other than PWR is dropped, not queued.
            case CHK_UNITCODE:
                if(message.getType() == MessageType.PWR)
                {
                    getDevice().setCode(message.getUnitCode());
                    restartNri();
                }
                return;

            case WAIT_NRI:
                if(message.getType() == MessageType.NRI)
                {
                    // GOOD moves on to MDI on multiroom devices, or straight to the basic sync
                    // otherwise.
                    switch(validateDevice(message.getValue().toString()))
                    {
                        case GOOD:
                            if(deviceInfo.supportsMultiroom())
                            {
                                waitMdi();
                            }
                            else
                            {
                                waitBasicSync();
                            }
                            break;

                        case FW_UPDATE:
                            requestDisconnectAtRenew();
                            break;

                        default:
                            requestDisconnectAtError();
                    }
                    return;
                }
                break;

            case WAIT_MDI:
                if(deviceInfo.supportsMultiroom() && message.getType() == MessageType.MDI)
                {
                    if(applyMdiData(message.getValue().toString()))
                    {
                        waitBasicSync();
                    }
                    else
                    {
                        // invalid mdi data
                        requestDisconnectAtError();
                    }
                    return;
                }
                else if(message.getType() == MessageType.UPD)
                {
                    firmwareUpdater.handleResponse(message.getValue());
                    return;
                }
                break;

            default:
                switch(message.getType())
                {
                    case UPD:
                        firmwareUpdater.handleResponse(message.getValue());
                        break;

                    case MDI:
                        if(deviceInfo.supportsMultiroom())
                        {
                            applyMdiData(message.getValue().toString());
                        }
                        break;

                    case CEC:
                        handleCecEnable(message.getValue());
                        break;

                    case CCM:
                        handleCecRoute(message.getValue());
                        break;

                    case NSB:
                        handleNetStandby(message.getValue());
                        break;

                    case APD:
                        handleAutoStandby(message.getValue());
                        break;

                    case sPS:
                        if(surroundSettings != null)
                        {
                            surroundSettings.onPresetListUpdate(message);
                        }
                        break;

                    case sTN:
                        if(toneSettings != null)
                        {
                            toneSettings.applyResponse(message.getParameters());
                        }
                        break;

                    case POP:
                        handlePopup(message);
                        break;

                    // Any PWR reply resets the power-off counter used while the power-check timer
                    // runs.
                    case PWR:
                        powerOffCount = 0;
                        break;

                    case BCS:
                        onStateChanged(message);
                        break;

                    case MRM:
                        handleMultiroomMessage(message.getValue());
                        break;

                    case MGV:
                        handleInputIndex(message.getValue());
                        break;

                    case NFN:
                        handleFriendlyName(message.getValue());
                        break;

                    case NAI:
                    case NAK:
                        forwardLog(message);
                        break;

                    case HDO:
                        handleHdmiRoute(message.getValue());
                        break;

                    case HOI:
                        handleHdmiSource(message.getValue());
                        break;

                    case ZHO:
                        handleHdmiOutput(message.getValue());
                        break;

                    case NUI:
                        handleRoomMessage(message.getValue());
                        break;

                    case DUS:
                        handleDeviceUi(message.getValue());
                        break;

                    case sSD:
                        handleDistanceUnit(message);
                        break;

                    default:
                        break;
                }

                // Sub-controllers see every reply, including the ones handled above, and each one
                // filters for its own types.
                if(sleepTimer != null)
                {
                    sleepTimer.handleMessage(message);
                }
                if(infoControl != null) {
                    infoControl.handlePpsResponse(message);
                }

                // Dispatch to tunerControl.
                if(tunerControl != null)
                {
                    tunerControl.handleResponse(message);
                }

                // Dispatch to preferences.
                if(receiverControl != null)
                {
                    receiverControl.handleMessage(message);
                }

                // Dispatch to pictureControl.
                if(pictureControl != null)
                {
                    pictureControl.handleEvent(message);
                }

                // Removes every pending entry of this reply's type. When nothing remains,
                // onConnected runs, which also happens for the last reply's own zone dispatch
                // below.
                if(connectionState == ConnectionState.WAIT_BASIC_SYNC)
                {
                    Iterator<MessageType> iterator = pendingSyncEvents.iterator();
                    while(iterator.hasNext())
                    {
                        MessageType current = iterator.next();
                        if(current == message.getType())
                        {
                            iterator.remove();
                        }
                    }
                    if(pendingSyncEvents.size() == 0)
                    {
                        onConnected();
                    }
                }

                // Zones are tried in map order, and the first one whose handleMessage returns true
                // stops the search.
                Iterator<com.obmelio.jp.newremote.audio.Zone> dgIter = zones.values().iterator();
                while(dgIter.hasNext())
                {
                    com.obmelio.jp.newremote.audio.Zone current = dgIter.next();
                    if(current.handleMessage(message))
                    {
                        break;
                    }
                }

                if(playbackControl != null)
                {
                    playbackControl.handleMessage(message);
                }

                if(multiroomControl != null)
                {
                    multiroomControl.dispatchResponse(message);
                }
                return;
        }
        // 接続処理中に届いたメッセージは接続完了後に処理する
        queuedEvents.add(message);
    }

    /**
     * Unknown codes become Main through fromCode; a notification is sent only when the route
     * differs.
     */
    private void handleHdmiRoute(ResponseValue message) {
        HdmiRoute newRoute = HdmiRoute.fromCode(message.toString());
        if(newRoute != hdmiRoute) {
            hdmiRoute = newRoute;
            notifyChange(Change.HDMI_OUTPUT_ROUTE);
        }
    }

    // ZHOコマンドから利用
    private void handleHdmiOutput(ResponseValue message) {
        // ZHO gives the flag directly; it reports the same HDMI_OUTPUT_ROUTE change that HDO uses.
        try {
            boolean newHdmiOutput = message.asBoolean();
            if(newHdmiOutput != hdmiOutput) {
                hdmiOutput = newHdmiOutput;
                notifyChange(Change.HDMI_OUTPUT_ROUTE);
            }
        } catch (CharConversionException ignore) {
        }
    }

    // HOIコマンドから利用
    private void handleHdmiSource(ResponseValue message) {
        try {
            // Only the low four bits are checked against 2, for example 0x12 gives true and 0x13
            // gives false.
            boolean newHdmiOutput = (message.asInt() & 0xf) == 2;
            if(newHdmiOutput != hdmiOutput) {
                hdmiOutput = newHdmiOutput;
                notifyChange(Change.HDMI_OUTPUT_ROUTE);
            }
        } catch (CharConversionException ignore) {
        }
    }

    /**
     * A zero or unparsable value leaves selectedInput unchanged and returns false.
     */
    private boolean handleInputIndex(ResponseValue message)
    {
        try
        {
            int v = message.asNumber();

            if(v != 0)
            {
                selectedInput = v;
                return true;
            }
        }
        catch (CharConversionException ignored)
        {
        }
        return false;
    }

    /**
     * The reset to 0xFF comes first, so unsupported devices and unparsable replies both leave
     * 0xFF. Only a parsed value notifies, and it is always for Zone.ALL.
     */
    private boolean handleMultiroomMessage(ResponseValue message)
    {
        multiroomMessage = 0xFF;

        if(getDeviceInfo().supportsMultiroom() || getDeviceInfo().supportsTunerControl()) {
            try
            {
                multiroomMessage = message.asInt();
                notifyChangeFor(Change.MULTIROOM_MESSAGE, Zone.ALL);
                return true;
            } catch (CharConversionException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses asFlag rather than asBoolean, matching the fromFlag encoding that sendNsbSetting sends.
     */
    private void handleNetStandby(ResponseValue message)
    {
        try
        {
            boolean b = message.asFlag();

            if(netStandby == null || netStandby.booleanValue() != b)
            {
                netStandby = b;
                notifyChange(Change.NET_STANDBY);
            }
        }
        catch(CharConversionException e)
        {
        }
    }

    /**
     * Only values starting with '.' are names, for example ".Den" gives "Den". friendlyNameSet
     * becomes true even when the name is unchanged, which lets sendFriendlyName send from then on.
     */
    private boolean handleFriendlyName(ResponseValue message)
    {
        String name = message.toString();
        if(name.length() < 1 || name.charAt(0) != '.')
        {
            return false;
        }
        friendlyNameSet = true;
        name = name.substring(1);
        if(!deviceInfo.getFriendlyName().equals(name))
        {
            deviceInfo.setFriendlyName(name);
            notifyChange(Change.FRIENDLY_NAME);
            return true;
        }
        return false;
    }

    /**
     * Each NUI reply goes to the same NoticeManager, which holds the text and state the navigator
     * getters read.
     */
    private void handleRoomMessage(ResponseValue message) {
        if (navigator == null) {
            navigator = new NoticeManager(this);
        }
        navigator.handleStatus(message);
    }

    /**
     * Each zone's volume is synced before the files are written. The selector is written first and
     * then one file per zone; the first failure stops the remaining writes.
     */
    private void saveState()
    {
        for (com.obmelio.jp.newremote.audio.Zone z : zones.values()) {
            z.syncVolume();
        }

        if (deviceInfo != null && getDeviceInfo().getType() != DeviceBrands.DeviceType.NETWORK_PLAYER) {
            SettingsStore store = SettingsStore.getInstance();
            FileOutputStream fos = null;
            try {
                fos = store.openOutputFile(String.format("serialize_%s_selector.dat", deviceInfo.getDeviceId()));
                inputSelector.writeTo(new ObjectOutputStream(fos));
                fos.close();
                fos = null;

                for (com.obmelio.jp.newremote.audio.Zone zGr : zones.values()) {
                    fos = store.openOutputFile(String.format(Locale.US, "serialize_%s_zone%d.dat", deviceInfo.getDeviceId(), zGr.getZoneId().getIndex()));
                    zGr.writeState(new ObjectOutputStream(fos));
                    fos.close();
                    fos = null;
                }
            } catch (Exception e) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }


    public void startUpdater()
    {
        firmwareUpdater.cancel();
    }

    public void executeUpdate()
    {
        firmwareUpdater.startNetUpdate();
    }

    /**
     * An unknown (null) CEC state reads as false.
     */
    public boolean isCecEnabled()
    {
        return cecEnabled != null && cecEnabled.booleanValue();
    }

    public RemoteController.CecRoute getCecRoute()
    {
        return cecRoute;
    }

    public DeviceBrands getDeviceInfo()
    {
        return deviceInfo;
    }

    public DeviceUi getDeviceUi() {
        return deviceUi;
    }

    public DiracSlotController getPictureControl() {
        return pictureControl;
    }

    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

    public int getSelectedInput()
    {
        return selectedInput;
    }

    public ContentStatusManager getMultiroomControl()
    {
        return multiroomControl;
    }

    public void resumeUpdater()
    {
        firmwareUpdater.finish();
    }

    public MusicAppManager getTunerControl()
    {
        return tunerControl;
    }

    public HdmiRoute getHdmiRoute()
    {
        return hdmiRoute;
    }

    public boolean isHdmiOutput() {
        return hdmiOutput;
    }

    /**
     * True only after the sync round completed; the handshake states give false.
     */
    public boolean isConnected()
    {
        return connectionState == ConnectionState.CONNECTED;
    }

    public final boolean hasDabTuner()
    {
        for(com.obmelio.jp.newremote.audio.Zone z: zones.values())
        {
            if(z.getSelectorType() == ConnectionType.TUNER_DAB)
            {
                return true;
            }
        }
        return false;
    }

    public boolean isMultiroomReady()
    {
        return multiroomDone;
    }

    public final boolean hasNetworkZone()
    {
        for(com.obmelio.jp.newremote.audio.Zone z: zones.values())
        {
            if(DeviceInfoUtil.isNetworkOrUsb(z.getSelectorType()))
            {
                return true;
            }
        }
        return false;
    }

    public final boolean hasNetworkSource()
    {
        for(com.obmelio.jp.newremote.audio.Zone z: zones.values())
        {
            if(DeviceInfoUtil.isNetworkSource(z.getSelectorType()))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isUpdating()
    {
        return firmwareUpdater.isUpdating();
    }

    public int[] getAllChannelEq()
    {
        return allChannelEq;
    }

    /**
     * Null when the device has no MAIN zone.
     */
    public AudioSettings getMainZone()
    {
        return (AudioSettings) zones.get(Zone.MAIN);
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }


    public Preferences getReceiverControl() {
        return receiverControl;
    }



    /**
     * Registered means the UPnP registry currently has a renderer for this controller.
     */
    public boolean isRoomRegistered()
    {
        return UpnpDeviceRegistry.getInstance().getRendererFor(this) != null;
    }

    public int getMultiroomMessage() {
        return multiroomMessage;
    }

    public boolean isNetStandby()
    {
        return netStandby != null && netStandby.booleanValue();
    }

    public boolean isNetStandbyUnknown()
    {
        return netStandby == null;
    }

    public MediaQueue getPlaybackControl()
    {
        return playbackControl;
    }

    public com.obmelio.jp.newremote.audio.Zone getZoneById(Zone target)
    {
        return zones.get(target);
    }

    /**
     * Ignored until a valid NFN reply has been seen, and for null input.
     */
    public void sendFriendlyName(String userInput)
    {
        if(friendlyNameSet)
        {
            if(userInput != null)
            {
                sendCommandWithValue(MessageType.NFN, userInput);
            }
        }
    }

    @Override
    protected void onStateChanged(RemoteConnection.ConnectionState target)
    {
    }


    /**
     * Applies only when net standby is unsupported or off. If no zone other than target is
     * powered, it starts the power-check timer; for example, turning off MAIN while Zone2 is off
     * starts it.
     */
    public void checkOtherZonesPower(Zone target)
    {
        if(!deviceInfo.supportsNetStandby() || !isNetStandby())
        {
            boolean powered = false;
            for(com.obmelio.jp.newremote.audio.Zone zone: zones.values())
            {
                if(zone.getZoneId() != target && zone.isPowerOn())
                {
                    powered = true;
                    break;
                }
            }
            if(!powered)
            {
                startVolumeTimer();
            }
        }
    }

    /**
     * Silently dropped while the link is not connecting or connected, or when type is nul.
     */
    public void sendCommand(MessageType type)
    {
        if(isConnectingOrConnected() && type != MessageType.nul)
        {
            connection.send(type);
        }
    }

    /**
     * Only the second type is checked against nul.
     */
    public void sendCommandPair(MessageType type, MessageType type2, String p)
    {
        if(isConnectingOrConnected() && type2 != MessageType.nul)
        {
            connection.sendPair(type, type2, p);
        }
    }

    public void sendCommandWithValue(MessageType type, String p)
    {
        if(isConnectingOrConnected() && type != MessageType.nul)
        {
            connection.sendValue(type, p);
        }
    }

    public final void notifyChange(Change type)
    {
        notifyChangeFor(type, Zone.ALL);
    }

    /**
     * The deferred initial status request runs before the listeners hear the POWER change. GROUP
     * changes also reach the base class, and every zone then gets the same change.
     */
    public final void notifyChangeFor(Change type, Zone target)
    {
        if(pendingPowerSync && type == Change.POWER)
        {
            for(com.obmelio.jp.newremote.audio.Zone zone: getZones().values())
            {
                if(zone.isPowerOn())
                {
                    requestInitialStatus();
                    break;
                }
            }
        }

        listeners2.notify(type, target);

        if(type == Change.GROUP)
        {
            super.notifyGroupChanged();
        }

        for(com.obmelio.jp.newremote.audio.Zone zone: getZones().values())
        {
            zone.notifyChangeFor(type, target);
        }
    }

    /**
     * The new value is queried right after being set, so cecEnabled is updated from the device's
     * reply rather than from the request.
     */
    public void sendCecPower(boolean enable)
    {
        if(deviceInfo.supportsCec())
        {
            sendCommandWithValue(MessageType.CEC, ResponseValue.fromBoolean(enable));
            queryCommand(MessageType.CEC);
        }
    }

    protected void onConnectedBase()
    {
        super.notifyConnected();
    }

    /**
     * The clean variant also closes the link before reporting the device lost; the plain one only
     * reports it.
     */
    protected void onRemoteDetachedClean(Device device)
    {
        requestDisconnect();
        super.onLost();
    }

    protected void onRemoteDetached(Device device)
    {
        super.onLost();
    }

    /**
     * Sends nothing unless the device uses a dedicated HDMI output mode.
     */
    public void sendDedicatedUi(boolean dUi)
    {
        if(getDeviceInfo().getHdmiOutputMode()==DeviceBrands.InputMode.DEDICATED)
        {
            sendCommandWithValue(MessageType.ZHO, ResponseValue.fromBoolean(dUi));
        }
    }

    protected void onDisconnectedBase()
    {
        super.notifyDisconnected();
    }

    /**
     * fromFlag matches the asFlag parsing that NSB replies get in handleNetStandby.
     */
    public void sendNsbSetting(boolean value)
    {
        if(deviceInfo.supportsNetStandby())
        {
            sendCommandWithValue(MessageType.NSB, ResponseValue.fromFlag(value));
        }
    }

    /**
     * The in-memory flag is set before the write, so it stays true for this session even if the
     * file cannot be written.
     */
    public void saveMmt09()
    {
        multiroomDone = true;
        SettingsStore store = SettingsStore.getInstance();

        FileOutputStream fos = null;
        try
        {
            fos = store.openOutputFile(String.format("serialize_%s_mmt09.dat", deviceInfo.getDeviceId()));

            new ObjectOutputStream(fos).writeObject(multiroomDone);

            fos.close();
            fos = null;
        }
        catch(Exception e)
        {
            if(fos != null)
            {
                try
                {
                    fos.close();
                }
                catch(Exception ignored)
                {
                }
            }
        }
    }

    public void saveAll()
    {
        saveState();
        saveMultiroomPresence();
    }

    public void resetZones()
    {
        for(com.obmelio.jp.newremote.audio.Zone z: zones.values())
        {
            z.clearOptions();
        }
    }

    /**
     * Returns false without closing when the link is already inactive or already disconnecting.
     */
    protected final boolean requestDisconnect()
    {
        LogUtil.LogTags.devLogger.info(logPrefix + "REMOTE: REQ-DISCONNECT");

        if(isActiveConnection())
        {
            connectionState = ConnectionState.WAIT_DISCONNECT;
            connection.close();
            return true;
        }
        return false;
    }

    public SleepTimer getSleepTimer()
    {
        return sleepTimer;
    }

    /**
     * Same guard as requestDisconnect, but the state records an error cause.
     */
    protected final boolean requestDisconnectAtError()
    {
        LogUtil.LogTags.devLogger.info(logPrefix + "REMOTE: REQ-DISCONNECT(at ERR)");

        if(isActiveConnection())
        {
            connectionState = ConnectionState.WAIT_DISCONNECT_AT_ERR;
            connection.close();
            return true;
        }
        return false;
    }

    /**
     * アプリの休止: 接続を切って、復帰 (wake) を待つ。
     */
    public void suspend()
    {
        // sleep() runs in every case; the link is closed only when active, and the PAUSE state
        // marks why it closed.
        sleep();
        if(isActiveConnection())
        {
            LogUtil.LogTags.devLogger.info(logPrefix + "REMOTE: REQ-DISCONNECT(at PAUSE)");
            connectionState = ConnectionState.WAIT_DISCONNECT_AT_PAUSE;
            connection.close();
        }
    }

    void onPowerOnFailed()
    {
        requestDisconnectAtError();
    }

    @Override
    protected boolean isReachable()
    {
        return isConnected();
    }

    /**
     * Reconnects only when the device has been discovered; otherwise it reports that no attempt
     * was made.
     */
    @Override
    protected boolean tryReconnect()
    {
        if(discovered)
        {
            startConnect();
            return true;
        }
        return false;
    }

    /**
     * True only while the power-check timer exists and is running.
     */
    public boolean isPowerChecking()
    {
        return volumeRepeatTimer != null && volumeRepeatTimer.isRunning();
    }

    /**
     * Both counters are reset on every start, and an existing timer is reused. The
     * PowerOnRetryTask is started with 1000 ms.
     */
    public void startVolumeTimer()
    {
        powerOffCount = 0;
        repeatCount = 0;
        if(volumeRepeatTimer == null)
        {
            volumeRepeatTimer = RepeatingTimer.create(new PowerOnRetryTask(this), true);
        }
        volumeRepeatTimer.start(true, 1000);
    }

    /**
     * Resets inputCount and reuses the timer if one exists, starting the ConnectRetryTask with
     * 1000 ms.
     */
    public void startInputTimer()
    {
        inputCount = 0;
        if(inputTimer == null)
        {
            inputTimer = RepeatingTimer.create(new ConnectRetryTask(this), true);
        }
        inputTimer.start(true, 1000);
    }

    /**
     * The listener is removed first so that it is never attached twice. If the main zone is off,
     * the code waits for it to power on and starts the input timer; otherwise the updater finishes
     * at once.
     */
    public void onUpdateFinished()
    {
        stopInputTimer();

        if(getMainZone() != null)
        {
            getMainZone().removeListener(zoneCallback);
        }

        if(getMainZone() != null && !getMainZone().isPowerOn())
        {
            getMainZone().addListener(zoneCallback);
            startInputTimer();
        }
        else
        {
            firmwareUpdater.finish();
        }
    }

    public final PresetList getPresetList()
    {
        return surroundSettings;
    }

    /**
     * Available only while the update state is UPDATING, SUCCESS or ERROR.
     */
    @Override
    public boolean isAvailable()
    {
        switch(getUpdateState().getState())
        {
            case UPDATING:
            case SUCCESS:
            case ERROR:
                return true;
            default:
                return false;
        }
    }

    public final FrequencyRange getToneSettings()
    {
        return toneSettings;
    }

    public void sendApdIfEnabled()
    {
        if(deviceInfo.supportsAutoStandby())
        {
            queryCommand(MessageType.APD);
        }
    }

    public void sendCecIfEnabled()
    {
        if(deviceInfo.supportsCec())
        {
            queryCommand(MessageType.CEC);
        }
    }

    /**
     * 現在実行中のUpdate処理の状態を返す。
     * @return 現在実行中のUpdate処理の状態。
     */
    public FirmwareUpdater.UpdateStatus getUpdateState()
    {
        return firmwareUpdater.getStatus();
    }

    public void closeNavigator()
    {
        if(navigator != null) {
            navigator.refreshState();
        }
    }

    /**
     * An empty string before the first NUI reply creates the navigator.
     */
    public String getNavigatorText()
    {
        if(navigator != null) {
            return navigator.getText();
        } else {
            return "";
        }
    }

    /**
     * NoticeState.None before any NUI reply.
     */
    public NoticeManager.NoticeState getNavigatorMode()
    {
        if(navigator != null) {
            return navigator.getState();
        } else {
            return NoticeManager.NoticeState.None;
        }
    }

    public void sendNsbIfEnabled()
    {
        if(deviceInfo.supportsNetStandby())
        {
            queryCommand(MessageType.NSB);
        }
    }

    public boolean isReady()
    {
        return ready;
    }

    public ConnectionManager registerRoom()
    {
        return UpnpDeviceRegistry.getInstance().getRendererFor(this);
    }

    public boolean isAutoStandby()
    {
        return (autoStandby != null && autoStandby.booleanValue());
    }

    public HashMap<Zone, com.obmelio.jp.newremote.audio.Zone> getZones()
    {
        return zones;
    }

    public void sendAutoPowerDown(boolean b)
    {
        if(deviceInfo.supportsAutoStandby())
        {
            sendCommandWithValue(MessageType.APD, ResponseValue.fromBoolean(b));
        }
    }

    public void sendImmediateCommand(MessageType type)
    {
        if(isConnectingOrConnected() && type != MessageType.nul)
        {
            connection.sendImmediate(type);
        }
    }

    /**
     * Copies the first nine entries of vEq into the held array, so vEq needs at least nine
     * entries. The array is written only for devices that are not network players, and write
     * failures are swallowed.
     */
    public void saveAllChannelEq(int vEq[])
    {
        for(int i = 0; i < 9; i++)
        {
            allChannelEq[i] = vEq[i];
        }

        if(deviceInfo != null && getDeviceInfo().getType() != DeviceBrands.DeviceType.NETWORK_PLAYER)
        {
            SettingsStore store = SettingsStore.getInstance();
            FileOutputStream fos = null;

            try
            {
                fos = store.openOutputFile(String.format("serialize_%s_allcheq.dat", deviceInfo.getDeviceId()));

                new ObjectOutputStream(fos).writeObject(allChannelEq);

                fos.close();
                fos = null;
            }
            catch(Exception e)
            {
                if(fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
        }
    }

    public BatteryState getBatteryState()
    {
        return batteryState;
    }

    /**
     * Refuses a second attempt while a connection object exists. The 15000 ms ConnectTimeout timer
     * is armed before Connection.open, so an attempt that never answers still times out. The
     * result tells whether open returned a connection.
     */
    @Override
    protected final boolean connectDevice(Device device)
    {
        logPrefix = LogUtil.formatPrefix(device);
        LogUtil.LogTags.devLogger.info(logPrefix + "REMOTE: REQ-CONNECT  " + device.getAddress());

        if(connection != null)
        {
            LogUtil.LogTags.devLogger.warn(logPrefix + "REMOTE: ALREADY-REQ-CONNECT");
            return false;
        }
        connectionState = ConnectionState.WAIT_CONNECT;
        connectTimer = RepeatingTimer.create(new ConnectTimeout(this), true);
        connectTimer.start(false, 15000);
        connection = Connection.open(device, connectionCallback);
        return connection != null;
    }

    public DeviceList getInputSelector()
    {
        return inputSelector;
    }

    /**
     * Same gate as the other send helpers: nothing is queried outside the connecting or connected
     * states, or for nul.
     */
    public void queryCommand(MessageType type)
    {
        if(isConnectingOrConnected() && type != MessageType.nul)
        {
            connection.query(type);
        }
    }
}
