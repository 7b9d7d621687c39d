/*
 * Simulates a networked audio device by answering protocol messages with the same replies a real
 * unit would send. create looks up the model code, then builds the per-service media handlers, one
 * ZoneController per zone, the preset tuner and optional cast, control-status, preset and firmware
 * helpers. dispatch sends each message first through a type switch that updates the controller's
 * own settings and replies through the callback. It then passes the same message to the active
 * media handler, the preset tuner, the optional helpers and every zone. changeZoneSource and
 * moveZoneInput swap activeHandler, so later messages reach a different service. Instances must
 * come from create, because the bare constructor leaves the device, zone map and tuner unset and
 * dispatch would fail on them.
 */
package com.obmelio.jp.newremote.browse;

import android.os.Handler;

import java.io.CharConversionException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceController {

    /**
     * Assigned only by create after the model lookup succeeds; every getDevice() call depends on
     * it.
     */
    private com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands device;
    /**
     * Result of the registry lookup in findDevice, stored even when null, and returned unchanged
     * in reply to an NRI query.
     */
    private String deviceCode;
    /**
     * Receives every reply; setCallback can replace it at any time.
     */
    private DemoConnection callback;
    /**
     * Flags kept by dispatch through toggleBoolean or setOnOff: a set message with a matching code
     * changes them, and every message gets the current value back.
     */
    boolean cecEnabled;
    boolean networkStandby;
    boolean autoPowerDown;
    boolean pmbEnabled;
    boolean motionEnabled;
    boolean pbsEnabled;
    boolean sbsEnabled;
    boolean directEnabled;
    boolean heartbeatEnabled;
    /**
     * Kept through reportHexValue and replied as two or more uppercase hex digits.
     */
    int pctValue;
    String autoTuneMode;
    /**
     * Fixed in create from the device's pro level; MFB messages only echo it and never change it.
     */
    boolean mfbEnabled;
    int upsValue;
    int lraValue;
    /**
     * Null until create fills them in for AV receivers; while a field is null the matching SPI,
     * TCL, CMT or ACE message gets no reply.
     */
    String spiValue;
    String tclValue;
    String cmtValue;
    String aceValue;
    String samValue;
    boolean admEnabled;
    /**
     * Only 1, 2 or 3 are accepted by handleHdo; the constructor starts it at 1.
     */
    int hdoMode;
    String hoiValue;
    boolean zhoEnabled;
    /**
     * Sent back for every PPS message, query or set, and never changed.
     */
    String ppsValue;
    /**
     * Zero-based position of the selected character in the DSS reply; -1 means no position is
     * marked.
     */
    int dssIndex;
    /**
     * Runs tasks posted by postUpdate on the thread whose looper it was created with.
     */
    Handler handler;
    com.obmelio.jp.newremote.util.RepeatingTimer pendingTask;
    /**
     * One handler per service type, filled by create; a type that is absent has no handler, and
     * get returns null for it.
     */
    Map<com.obmelio.jp.newremote.app.deviceinfo.ServiceType, MediaServiceHandler> handlers;
    /**
     * Last network or USB input applied in changeZoneSource; create starts it at NETWORK.
     */
    com.obmelio.jp.newremote.app.deviceinfo.ConnectionType inputSource;
    /**
     * Receives every dispatched message after the switch; it starts as the DEMO handler and is
     * replaced when a zone changes source.
     */
    MediaServiceHandler activeHandler;
    /**
     * One controller per device zone, built in create; buildState, dispatch and changeZoneSource
     * all look zones up here.
     */
    HashMap<com.obmelio.jp.newremote.app.deviceinfo.Zone, ZoneController> zoneStates;
    PresetTuner commonHandler;
    private com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ChannelRole defaultPosition;
    /**
     * Starts at the device's group version. MGV messages overwrite it, and buildState writes it as
     * the MDI state's version.
     */
    private int masterVolume;
    private PlaybackStatusHandler castHandler;
    private ControlStatusHandler extraHandler;
    /**
     * Slot index to stored zone settings. It is non-null only when the device has preset info, and
     * handlePresetCommand ignores PPT messages while it is null.
     */
    private Map<Integer, ZoneSettingsMap> presetMap;
    FirmwareUpdater updateHandler;
    com.obmelio.jp.newremote.audio.RemoteController.BatteryState changeState;

    /**
     * DUS reply until a set message matches an entry in nameAliases.
     */
    String nameCode = "NM--0";
    /**
     * Zero means no sleep timer is set; handleSleepTimer stores the requested minutes plus one.
     */
    int sleepMinutes = 0;

    /**
     * Table of four-character DUS values and the codes they select, shared by all instances.
     */
    private static final Map<String, String> nameAliases = new ResponseDefaults();

    /**
     * Sets only the default settings and an empty handler map. device, zoneStates and
     * commonHandler stay null, so callers must use create.
     */
    public DeviceController(DemoConnection listener) {
        this.callback = listener;
        this.cecEnabled = true;
        this.networkStandby = true;
        this.autoPowerDown = false;
        this.pmbEnabled = false;
        this.motionEnabled = false;
        this.pbsEnabled = false;
        this.sbsEnabled = false;
        this.directEnabled = false;
        this.heartbeatEnabled = false;
        this.pctValue = 0;
        this.autoTuneMode = "AT";
        this.mfbEnabled = false;
        this.upsValue = 0;
        this.lraValue = 0;
        this.spiValue = null;
        this.tclValue = null;
        this.cmtValue = null;
        this.aceValue = null;
        this.samValue = "SB";
        this.admEnabled = false;
        this.hdoMode = 1;
        this.hoiValue = "11";
        this.zhoEnabled = false;
        this.ppsValue = "111";
        this.dssIndex = -1;
        this.handlers = new HashMap<>();
        // The no-argument android.os.Handler binds to the calling thread's Looper and throws if
        // that thread has none, so construction must happen on a looper thread.
        this.handler = new Handler();
    }

    /**
     * A set message replaces the value with its parsed integer, while a query keeps defaultValue.
     * The reply is formatted with %02X, so 26 becomes "1A" and 5 becomes "05". If parsing throws
     * CharConversionException, no reply is sent and defaultValue is returned unchanged.
     */
    private int reportHexValue(com.obmelio.jp.newremote.audio.discovery.message.Message message, int defaultValue) {
        int value = defaultValue;
        try {
            if (!message.isQuery()) {
                value = message.getValue().toInt();
            }
            callback.respond(message.getType(), String.format("%02X", value));
        } catch (CharConversionException ex) {
            // Ignore
        }
        return value;
    }

    /**
     * Maps the model name to a registry code and builds the device description from it. An unknown
     * model leaves deviceCode null and returns null, which makes create return null.
     */
    private com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands findDevice(String deviceCode) {
        this.deviceCode = com.obmelio.jp.newremote.audio.ServerRegistry.getInstance().lookupCode(deviceCode);
        if (this.deviceCode != null) {
            return com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands.create(callback.getDevice(), this.deviceCode);
        }
        return null;
    }

    /**
     * Only NETWORK, USB_FRONT and USB_REAR map to a service type; every other input gives null. A
     * HashMap lookup with a null key finds nothing here, so callers then see no handler.
     */
    private com.obmelio.jp.newremote.app.deviceinfo.ServiceType toInputType(com.obmelio.jp.newremote.app.deviceinfo.ConnectionType inputType) {
        switch (inputType) {
            case NETWORK:
                return com.obmelio.jp.newremote.app.deviceinfo.ServiceType.DEMO;
            case USB_FRONT:
                return com.obmelio.jp.newremote.app.deviceinfo.ServiceType.USB_FRONT;
            case USB_REAR:
                return com.obmelio.jp.newremote.app.deviceinfo.ServiceType.USB_REAR;
        }
        return null;
    }

    /**
     * Returns null when the model is not in the registry. The device must be assigned before
     * anything else because every later getDevice() check reads it. The order of steps below fixes
     * which services, zones and optional helpers this controller has for its lifetime.
     */
    public static DeviceController create(DemoConnection callback) {
        DeviceController controller = new DeviceController(callback);
        com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands model = controller.findDevice(callback.getDevice().getModelName());
        if (model != null) {
            controller.device = model;
            controller.handlers.put(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.DEMO, BaseMediaService.create(controller));
            controller.handlers.put(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.USB_FRONT, StatusRequestSource.create(controller, com.obmelio.jp.newremote.app.deviceinfo.ServiceType.USB_FRONT));
            controller.handlers.put(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.USB_REAR, StatusRequestSource.create(controller, com.obmelio.jp.newremote.app.deviceinfo.ServiceType.USB_REAR));
            controller.handlers.put(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.DLNA, DlnaMusicHandler.create(controller));
            if (controller.getDevice().supportsGoogleCast()) {
                controller.handlers.put(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.GOOGLE_CAST, GoogleCastHandler.create(controller));
            }
            if (controller.getDevice().supportsPlayQueue()) {
                controller.handlers.put(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.PLAY_QUEUE, PlayQueueBrowser.create(controller));
            }
            if (controller.getDevice().supportsAmazonMusic()) {
                controller.handlers.put(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.AMAZON_MUSIC, AmazonMusicHandler.create(controller));
            }
            if (controller.getDevice().supportsAlexa()) {
                // ALEXA gets its own AmazonMusicHandler instance, separate from the AMAZON_MUSIC
                // one.
                controller.handlers.put(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.ALEXA, AmazonMusicHandler.create(controller));
            }
            com.obmelio.jp.newremote.app.deviceinfo.ServiceType serviceType;
            // Only the first SPOTIFY entry in the service list creates a handler; the loop stops
            // there.
            for (com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2 svc : controller.getDevice().getServiceList()) {
                 serviceType = svc.getServiceType();
                 if (serviceType == com.obmelio.jp.newremote.app.deviceinfo.ServiceType.SPOTIFY) {
                     controller.handlers.put(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.SPOTIFY, SpotifyBrowser.create(controller));
                     break;
                 }
            }
            // Messages initially reach the DEMO handler, matching the NETWORK starting input.
            controller.inputSource = com.obmelio.jp.newremote.app.deviceinfo.ConnectionType.NETWORK;
            controller.activeHandler = controller.handlers.get(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.DEMO);
            controller.commonHandler = PresetTuner.create(controller);
            controller.zoneStates = new HashMap<>();
            // Each zone gets a controller built from its group info, so zoneStates has an entry
            // for every zone the device lists.
            for (com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo zoneInfo : controller.device.getZones()) {
                ZoneController zone = new ZoneController(controller, com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.fromGroup(zoneInfo));
                controller.zoneStates.put(zoneInfo.getZone(), zone);
            }
            controller.masterVolume = controller.getDevice().getGroupVersion();
            controller.defaultPosition = com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ChannelRole.ST;
            if (controller.getDevice().supportsGoogleCast()) {
                controller.castHandler = new PlaybackStatusHandler(controller);
            }
            if (controller.getDevice().hasControlStatus()) {
                controller.extraHandler = new ControlStatusHandler(controller);
            }
            // Without preset info, presetMap stays null and the whole PPT command path is skipped.
            if (controller.getDevice().getPresetInfo() != null) {
                controller.presetMap = new HashMap<>();
            }
            controller.changeState = controller.device.hasBattery() ? com.obmelio.jp.newremote.audio.RemoteController.BatteryState.CHANGING : com.obmelio.jp.newremote.audio.RemoteController.BatteryState.NON;
            controller.updateHandler = new FirmwareUpdater(controller);
            // Only AV receivers get SPI, TCL and CMT values; other types keep null and do not
            // answer those messages.
            if (controller.device.getType() == com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands.DeviceType.AV_RECEIVER) {
                controller.spiValue = controller.device.isNewModel() ? "0200000080000" : "2111111080557";
                controller.tclValue = "000000000000000000000000000000000000000";
                controller.cmtValue = "00000000000000000000000000";
            }
            controller.mfbEnabled = controller.device.getProLevel() == com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands.ProLevel.PRO;
            return controller;
        }
        return null;
    }

    /**
     * A set message whose value equals onCode or offCode changes the flag; any other value leaves
     * it as it was. Either way the reply carries the resulting code, so a set with "XX" still
     * answers with the current state.
     */
    private boolean toggleBoolean(com.obmelio.jp.newremote.audio.discovery.message.Message message, String onCode, String offCode, boolean currentValue) {
        boolean value = currentValue;
        if (!message.isQuery()) {
            if (message.getValue().toString().equals(onCode)) {
                value = true;
            } else if (message.getValue().toString().equals(offCode)) {
                value = false;
            }
        }
        callback.respond(message.getType(), value ? onCode : offCode);
        return value;
    }

    /**
     * Variant that uses the words ON and OFF instead of the numeric codes used by the protected
     * overload.
     */
    private boolean setOnOff(com.obmelio.jp.newremote.audio.discovery.message.Message message, boolean currentValue) {
        return toggleBoolean(message, "ON", "OFF", currentValue);
    }

    /**
     * Answers only queries, and only on battery devices; set messages and devices without a
     * battery get no reply here.
     */
    private void reportChannelLevel(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        if (getDevice().hasBattery() && message.isQuery()) {
            callback.respond(com.obmelio.jp.newremote.audio.discovery.message.MessageType.BCS, String.format("%02X", changeState.getLevel()));
        }
    }

    /**
     * A set value changes nameCode only if it is exactly four characters and present in
     * nameAliases. Every DUS message, valid or not, is answered with the current nameCode.
     */
    private void updateDisplayName(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        String value;
        if (!message.isQuery()) {
            value = message.getValue().toString();
            if (value.length() == 4 && nameAliases.containsKey(value)) {
                nameCode = nameAliases.get(value);
            }
        }
        sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.DUS, nameCode);
    }

    /**
     * Builds the MDI snapshot from the device's zone list, the live ZoneControllers and
     * masterVolume. A zone with no controller keeps whatever entry ZoneStatus.create gave it.
     */
    private com.obmelio.jp.newremote.b.group.ZoneStatus buildState() {
        com.obmelio.jp.newremote.b.group.ZoneStatus state = com.obmelio.jp.newremote.b.group.ZoneStatus.create(getDevice().getDeviceId(), getDevice().getZones());
        com.obmelio.jp.newremote.b.group.ZoneStatus.ZoneInfo entry;
        ZoneController zoneState;

        state.setVersion(masterVolume);
        for (com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo zoneInfo : getDevice().getZones()) {
            entry = state.getZone(zoneInfo.getZone());
            zoneState = zoneStates.get(zoneInfo.getZone());
            if (zoneState != null) {
                // A zone in the neutral state is reported as an ungrouped stereo zone
                if (zoneInfo.getMode() != com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ConnectionStatus.NEUTRAL) {
                    entry.setRole(zoneState.getRole());
                    entry.setGroupId(zoneState.getGroupId());
                    entry.setChannel(zoneState.getAudioType());
                } else {
                    entry.setRole(com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ConnectionStatus.NEUTRAL);
                    entry.setGroupId(0);
                    entry.setChannel(com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ChannelRole.ST);
                }
                entry.setGroupName(zoneState.getTag());
                entry.setRoomName(zoneState.getName());
                entry.setIconId(zoneState.getOffset());
                entry.setColor(zoneState.getLowLimit());
                entry.setDelay(zoneState.getHighLimit());
                entry.setPowerOn(zoneState.isPowerOn());
            }
        }
        return state;
    }

    /**
     * The digits after the first character pick the position. Values 0 to 3 give index -1 to 2, so
     * 0 clears the mark. The reply starts as "111" and marks the selected position with '2'; for
     * example "X2" sets index 1 and replies "121". Out-of-range or non-numeric values keep the
     * previous selection.
     */
    private void handleSpeakerSelect(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        int pos;
        if (!message.isQuery()) {
            String value = message.getValue().toString();
            try {
                pos = Integer.parseInt(value.substring(1));
                if (pos >= 0 && pos <= 3) {
                    dssIndex = pos - 1;
                }
            } catch (NumberFormatException ex) {
                // ignored
            }
        }
        StringBuilder builder = new StringBuilder("111");
        if (dssIndex >= 0) {
            builder.setCharAt(dssIndex, '2');
        }
        sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.DSS, builder.toString());
    }

    /**
     * One character per slot, '1' when settings are stored and '0' otherwise. With three slots and
     * only slot index 1 stored, the reply is "010". Callers must have checked that presetMap is
     * non-null.
     */
    private void reportPresets() {
        String value = "";
        for (int i = 0; i < device.getPresetInfo().getCount(); i++) {
            value += presetMap.get(i) != null ? "1" : "0";
        }
        callback.respond(com.obmelio.jp.newremote.audio.discovery.message.MessageType.PPT, value);
    }

    /**
     * Any set message first cancels the pending task. "OFF" clears the timer. A value from 1 to 90
     * is echoed as hex, stored plus one and followed by a posted ConnectTask; for example 30
     * replies "1E" and stores 31. Queries, invalid values and "OFF" reply "OFF" or the stored
     * value in hex. The method always returns true.
     */
    private boolean handleSleepTimer(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        boolean updated = false;
        if (!message.isQuery()) {
            cancelPendingTask();
            if ("OFF".equals(message.getValue().toString())) {
                sleepMinutes = 0;
            } else {
                try {
                    int sleep = message.getValue().toInt();
                    if (sleep > 0 && sleep <= 90) {
                        sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.SLP, String.format("%02X", sleep));
                        sleepMinutes = sleep + 1;
                        postUpdate();
                        updated = true;
                    }
                } catch (CharConversionException ex) {

                }
            }
        }
        if (!updated) {
            if (sleepMinutes <= 0) {
                sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.SLP, "OFF");
            } else {
                sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.SLP, String.format("%02X", sleepMinutes));
            }
        }
        return true;
    }

    /**
     * Values other than 1, 2 or 3, including unparseable ones, are ignored; the reply always
     * carries the current mode.
     */
    private void handleHdo(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        if (!message.isQuery()) {
            try {
                int code = message.getValue().toInt();
                if (code == 1 || code == 2 || code == 3) {
                    hdoMode = code;
                }
            } catch (CharConversionException ex) {

            }
        }
        sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.HDO, com.obmelio.jp.newremote.audio.discovery.message.ResponseValue.fromInt(hdoMode));
    }

    /**
     * Posting puts ConnectTask on the handler's queue, so it runs after the current dispatch
     * returns rather than inside it.
     */
    private void postUpdate() {
        ConnectTask task = new ConnectTask(this);
        handler.post(task);

    }

    /**
     * Clearing the field after cancelling makes repeated calls do nothing.
     */
    final void cancelPendingTask() {
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }

    /**
     * Returns true and replies with the full zone XML only for a query on a multiroom device;
     * everything else is left to later stages of dispatch.
     */
    private boolean handleMdi(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        if (getDevice().supportsMultiroom() && message.isQuery()) {
            com.obmelio.jp.newremote.b.group.ZoneStatus state = buildState();
            sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.MDI, state.toXml());
            return true;
        }
        return false;
    }

    /**
     * A group id of 0 with member devices targets the first member's zone; otherwise the command's
     * own zone is used. The full MDI state is sent only when updateGroup reports a change. An
     * unsupported device, unparseable text, unknown zone or unchanged group returns false and
     * sends nothing.
     */
    private boolean handleMgs(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        if (getDevice().supportsMultiroom()) {
            com.obmelio.jp.newremote.b.group.DeviceGroup command = com.obmelio.jp.newremote.b.group.GroupParser.parse(message.getValue().toString());
            if (command != null) {
                ZoneController zone;
                if (command.getGroupId() == 0) {
                    if (command.getDevices().size() != 0) {
                        zone = zoneStates.get(command.getDevices().get(0).getZone());
                    } else {
                        zone = zoneStates.get(command.getZone());
                    }
                } else {
                    zone = zoneStates.get(command.getZone());
                }
                if (zone != null) {
                    if (zone.updateGroup(command)) {
                        com.obmelio.jp.newremote.b.group.ZoneStatus state = buildState();
                        sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.MDI, state.toXml());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A set value that fails toVolume returns false with no reply. Otherwise the reply is
     * three-digit decimal, so 7 becomes "007". Locale.US keeps the digits ASCII whatever the
     * device locale is.
     */
    private boolean handleVolume(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        if (getDevice().supportsMultiroom()) {
            if (!message.isQuery()) {
                try {
                    masterVolume = message.getValue().toVolume();
                } catch (CharConversionException ex) {
                    return false;
                }
            }
            sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.MGV, String.format(Locale.US, "%03d", masterVolume));
            return true;
        }
        return false;
    }

    /**
     * The first character is a one-based zone digit and the rest is the new name; "2Kitchen"
     * renames the zone at index 1 and replies "2" followed by the stored name. Queries, unknown
     * zones and parse failures return false with no reply.
     */
    private boolean handleZoneName(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        if (getDevice().supportsMultiroom()) {
            ZoneController zone;
            if (!message.isQuery()) {
                com.obmelio.jp.newremote.audio.discovery.message.ResponseValue value = message.getValue();
                try {
                    com.obmelio.jp.newremote.app.deviceinfo.Zone code = com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(value.parseDigit(0, 1) - 1);
                    zone = zoneStates.get(code);
                    if (zone != null) {
                        zone.setName(value.toString().substring(1));
                        sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.MRN, String.format(Locale.US, "%d%s", code.getIndex() + 1, zone.getName()));
                        return true;
                    }
                } catch (CharConversionException ex) {
                    // Ignored
                }
            }
        }
        return false;
    }

    /**
     * Only the ST, FL and FR codes are accepted after the zone digit; any other text leaves the
     * zone unchanged and sends no reply.
     */
    private boolean handleZoneInputType(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        if (getDevice().supportsMultiroom()) {
            ZoneController zone;
            if (!message.isQuery()) {
                com.obmelio.jp.newremote.audio.discovery.message.ResponseValue value = message.getValue();
                try {
                    com.obmelio.jp.newremote.app.deviceinfo.Zone code = com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(value.parseDigit(0, 1) - 1);
                    zone = zoneStates.get(code);
                    if (zone != null) {
                        com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ChannelRole position = null;
                        String data = value.toString().substring(1);
                        if (com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ChannelRole.ST.getCode().equals(data)) {
                            position = com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ChannelRole.ST;
                        } else if (com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ChannelRole.FL.getCode().equals(data)) {
                            position = com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ChannelRole.FL;
                        } else if (com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ChannelRole.FR.getCode().equals(data)) {
                            position = com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ChannelRole.FR;
                        }
                        if (position != null) {
                            zone.setAudioType(position);
                            sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.MSS, String.format(Locale.US, "%d%s", code.getIndex() + 1, zone.getAudioType().getCode()));
                            return true;
                        }
                    }
                } catch (CharConversionException ex) {
                    // Ignored
                }
            }
        }
        return false;
    }

    /**
     * The zone digit is followed by two hex digits; "1FF" sets the first zone's low limit to 255
     * and replies "1FF". The reply uses %02X, so a value of 10 is sent as "0A".
     */
    private boolean handleZoneLevel(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        if (getDevice().supportsMultiroom()) {
            ZoneController zone;
            if (!message.isQuery()) {
                com.obmelio.jp.newremote.audio.discovery.message.ResponseValue value = message.getValue();
                try {
                    com.obmelio.jp.newremote.app.deviceinfo.Zone code = com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(value.parseDigit(0, 1) - 1);
                    zone = zoneStates.get(code);
                    if (zone != null) {
                        int level = value.parseHex(1, 2);
                        if (level >= 0 && level <= 255) {
                            zone.setLowLimit(level);
                            sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.MZC, String.format(Locale.US, "%d%02X", code.getIndex() + 1, zone.getLowLimit()));
                            return true;
                        }
                    }
                } catch (CharConversionException ex) {
                    // Ignored
                }
            }
        }
        return false;
    }

    /**
     * Same message layout and range as handleZoneLevel, but it sets the zone's offset and replies
     * with the MZI type.
     */
    private boolean handleZoneIndex(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        if (getDevice().supportsMultiroom()) {
            ZoneController zone;
            if (!message.isQuery()) {
                com.obmelio.jp.newremote.audio.discovery.message.ResponseValue value = message.getValue();
                try {
                    com.obmelio.jp.newremote.app.deviceinfo.Zone code = com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(value.parseDigit(0, 1) - 1);
                    zone = zoneStates.get(code);
                    if (zone != null) {
                        int level = value.parseHex(1, 2);
                        if (level >= 0 && level <= 255) {
                            zone.setOffset(level);
                            sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.MZI, String.format(Locale.US, "%d%02X", code.getIndex() + 1, zone.getOffset()));
                            return true;
                        }
                    }
                } catch (CharConversionException ex) {
                    // Ignored
                }
            }
        }
        return false;
    }

    /**
     * A set value must be four characters: a three-letter command and a one-based slot digit.
     * "STR2" snapshots every zone into slot index 1, and "RCL2" restores that snapshot to each
     * zone. A bad digit leaves the slot at 0, which becomes -1 and is rejected. A bad length or
     * slot, an unknown command or a recall from an empty slot returns with no reply. Queries and
     * completed commands reply with the slot map.
     */
    private void handlePresetCommand(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        if (presetMap != null) {
            int slot;
            if (!message.isQuery()) {
                String value = message.getValue().toString();
                if (value.length() != 4) {
                    return;
                }
                slot = 0;
                try {
                    slot = message.getValue().parseDigit(3, 1);
                } catch (CharConversionException ex) {
                    // ignored
                }
                slot--;
                if (slot < 0 || slot >= device.getPresetInfo().getCount()) {
                    return;
                }
                String cmd = message.getValue().toString().substring(0, 3);
                if ("RCL".equals(cmd)) {
                    ZoneSettingsMap data = presetMap.get(slot);

                    if (data == null) {
                        return;
                    }
                    for (ZoneController zone : zoneStates.values()) {
                        zone.restoreState(data.getSetting(zone.getZoneType()));
                    }
                } else if ("STR".equals(cmd)) {
                    ZoneSettingsMap data = new ZoneSettingsMap();
                    for (ZoneController zone : zoneStates.values()) {
                        data.putSetting(zone.getZoneType(), zone.snapshot());
                    }
                    presetMap.put(slot, data);
                } else {
                    return;
                }
            }
            reportPresets();
        }
    }

    /**
     * Unlike methods that call callback.respond directly, this skips the reply when no callback is
     * set.
     */
    public void sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType type, String value) {
        if (callback != null) {
            callback.respond(type, value);
        }
    }

    /**
     * Every message passes through all the stages in order: the type switch, the active handler,
     * the preset tuner, the cast and control-status helpers if present, and then every zone. A
     * case that replies in the switch does not stop later stages from also acting on the same
     * message.
     */
    protected void dispatch(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        switch (message.getType()) {
            case DUS:
                updateDisplayName(message);
                break;
            case NRI:
                if (message.isQuery()) {
                    callback.respond(com.obmelio.jp.newremote.audio.discovery.message.MessageType.NRI, deviceCode);
                }
                break;

            case CEC:
                // These settings use the numeric codes "01" and "00" through the protected
                // toggleBoolean overload.
                cecEnabled = toggleBoolean(message, cecEnabled);
                break;

            case NSB:
                // Network standby is the one flag that uses ON and OFF words instead of the
                // numeric codes.
                networkStandby = setOnOff(message, networkStandby);
                break;

            case APD:
                autoPowerDown = toggleBoolean(message, autoPowerDown);
                break;

            case PMB:
                pmbEnabled = toggleBoolean(message, pmbEnabled);
                break;

            case MOT:
                motionEnabled = toggleBoolean(message, motionEnabled);
                break;

            case SLP:
                handleSleepTimer(message);
                break;

            case BCS:
                reportChannelLevel(message);
                break;

            case UPD:
                handleUpdate(message);
                break;

            case DST:
                // DST, CTS and CFS answer only queries, with fixed values.
                if (message.isQuery()) {
                    sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.DST, "04");
                }
                break;

            case CTS:
                if (message.isQuery()) {
                    sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.CTS, "01");
                }
                break;

            case CFS:
                if (message.isQuery()) {
                    sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.CFS, "01");
                }
                break;

            case CST:
                // CST and CTM reply with fixed text to both queries and set messages.
                sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.CST, "P--");
                break;

            case CTM:
                sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.CTM, "01:23/12:34");
                break;

            case MDI:
                handleMdi(message);
                break;

            case MGS:
                handleMgs(message);
                break;

            case MGV:
                handleVolume(message);
                break;

            case MRN:
                handleZoneName(message);
                break;

            case MSS:
                handleZoneInputType(message);
                break;

            case MZC:
                handleZoneLevel(message);
                break;

            case MZI:
                handleZoneIndex(message);
                break;

            case PBS:
                pbsEnabled = toggleBoolean(message, pbsEnabled);
                break;

            case SBS:
                sbsEnabled = toggleBoolean(message, sbsEnabled);
                break;

            case DIR:
                directEnabled = toggleBoolean(message, directEnabled);
                break;

            case HBT:
                heartbeatEnabled = toggleBoolean(message, heartbeatEnabled);
                break;

            case SAM:
                handleSam(message);
                break;

            case PCT:
                pctValue = reportHexValue(message, pctValue);
                break;

            case PCP:
                handleInputName(message);
                break;

            case ADM:
                admEnabled = toggleBoolean(message, admEnabled);
                break;

            case PPT:
                handlePresetCommand(message);
                break;

            case DSS:
                handleSpeakerSelect(message);
                break;

            case HDO:
                handleHdo(message);
                break;

            case HOI:
                if (message.isQuery()) {
                    sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.HOI, hoiValue);
                }
                break;

            case ZHO:
                // Reply only; the stored value is not changed
                toggleBoolean(message, zhoEnabled);
                break;

            case MFB:
                // Reply only; the stored value is not changed
                toggleBoolean(message, mfbEnabled);
                break;

            case PPS:
                // Answers queries and set messages alike with the unchanged stored value.
                sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.PPS, ppsValue);
                break;

            case UPS:
                upsValue = reportHexValue(message, upsValue);
                break;

            case LRA:
                lraValue = reportHexValue(message, lraValue);
                break;

            case NFN:
                replyNotAvailable(message);
                break;

            case MMT:
                // The value is parsed and echoed in hex but not stored, so the next query replies
                // "00".
                reportHexValue(message, 0);
                break;

            case SPI:
                // Read-only: a set message gets the same reply as a query and does not change the
                // value.
                if (spiValue != null) {
                    sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.SPI, spiValue);
                }
                break;

            case TCL:
                // A set message replaces the stored text with the message text without checking
                // it, then echoes it.
                if (tclValue != null) {
                    if (!message.isQuery()) {
                        tclValue = message.getValue().toString();
                    }
                    sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.TCL, tclValue);
                }
                break;

            case CMT:
                if (cmtValue != null) {
                    if (!message.isQuery()) {
                        cmtValue = message.getValue().toString();
                    }
                    sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.CMT, cmtValue);
                }
                break;

            case ACE:
                if (aceValue != null) {
                    if (!message.isQuery()) {
                        aceValue = message.getValue().toString();
                    }
                    sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.ACE, aceValue);
                }
                break;

            default:
                break;
        }
        if (activeHandler != null) {
            activeHandler.handleMessage(message);
            // PQA messages additionally go to the play-queue browser, but only while the DEMO
            // service is active and the device has a play queue. The cast below holds because
            // create stores only a PlayQueueBrowser under PLAY_QUEUE.
            if (message.getType() == com.obmelio.jp.newremote.audio.discovery.message.MessageType.PQA) {
                if (activeHandler instanceof BaseMediaService) {
                    MediaServiceHandler playQHandler = handlers.get(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.PLAY_QUEUE);
                    if (playQHandler != null) {
                        ((PlayQueueBrowser) playQHandler).onQueueCommand(message, (BaseMediaService) activeHandler);
                    }
                }
            }
        }
        // commonHandler is set only by create; with the bare constructor this line would throw.
        commonHandler.handleEvent(message);
        if (castHandler != null) {
            castHandler.dispatch(message);
        }
        if (extraHandler != null) {
            extraHandler.dispatch(message);
        }
        for (ZoneController zone : zoneStates.values()) {
            zone.onCommand(message);
        }
    }

    /**
     * A PCP set value is stored as it is in autoTuneMode, and every PCP message is answered with
     * the stored value.
     */
    private void handleInputName(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        String value;
        if (!message.isQuery()) {
            value = message.getValue().toString();
            autoTuneMode = value;
        }
        callback.respond(message.getType(), autoTuneMode);
    }

    /**
     * Devices without update support send no UPD reply here.
     */
    private void handleUpdate(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        if (getDevice().supportsUpdate()) {
            updateHandler.handleEvent(message);
        }
    }

    public com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands getDevice() {
        return device;
    }

    /**
     * Numeric-code form of the toggle used by most on/off settings in dispatch.
     */
    protected boolean toggleBoolean(com.obmelio.jp.newremote.audio.discovery.message.Message message, boolean currentValue) {
        return toggleBoolean(message, "01", "00", currentValue);
    }

    /**
     * Pushes the full zone XML without waiting for a query and without checking multiroom support.
     */
    public void sendState() {
        com.obmelio.jp.newremote.b.group.ZoneStatus state = buildState();
        sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.MDI, state.toXml());
    }

    /**
     * With a null callback, sendResponse stays silent, while paths that call callback.respond
     * directly have no such check.
     */
    public void setCallback(DemoConnection demoConnection) {
        this.callback = demoConnection;

    }
    /**
     * Replies "N/A" with the message's own type.
     */
    public void replyNotAvailable(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        callback.respond(message.getType(), "N/A");
    }

    /**
     * One preset slot: the settings captured from each zone when STR runs, keyed by zone.
     */
    static class ZoneSettingsMap {

        private final Map<com.obmelio.jp.newremote.app.deviceinfo.Zone, ZoneSetting> settings;

        ZoneSettingsMap() {
            this.settings = new HashMap<>();
        }

        /**
         * Returns null for a zone that was not captured in this preset.
         */
        ZoneSetting getSetting(com.obmelio.jp.newremote.app.deviceinfo.Zone zone) {
            return settings.get(zone);
        }

        void putSetting(com.obmelio.jp.newremote.app.deviceinfo.Zone zone, ZoneSetting setting) {
            settings.put(zone, setting);
        }

        /**
         * Immutable per-zone snapshot holding an input, an int value and a flag, produced by
         * ZoneController.snapshot and read back by restoreState.
         */
        static class ZoneSetting {

            private final com.obmelio.jp.newremote.app.deviceinfo.ConnectionType input;
            private final int value;
            private final boolean enabled;

            ZoneSetting(com.obmelio.jp.newremote.app.deviceinfo.ConnectionType input, int value, boolean enabled) {
                this.input = input;
                this.value = value;
                this.enabled = enabled;
            }

            boolean isEnabled() {
                return enabled;
            }

            com.obmelio.jp.newremote.app.deviceinfo.ConnectionType getInput() {
                return input;
            }

            int getValue() {
                return value;
            }
        }
    }

    /**
     * Runs only on devices that support SAM. A set value that SpeakerChannel.fromCode does not
     * recognise returns with no reply; a recognised value is stored and echoed.
     */
    private void handleSam(com.obmelio.jp.newremote.audio.discovery.message.Message message) {
        if (device.supportsSam()) {
            String value;
            if (!message.isQuery()) {
                value = message.getValue().toString();
                if (com.obmelio.jp.newremote.audio.AudioSettings.SpeakerChannel.fromCode(value) == null) {
                    return;
                }
                samValue = value;
            }
            sendResponse(com.obmelio.jp.newremote.audio.discovery.message.MessageType.SAM, samValue);
        }
    }

    /**
     * Acts only when the connection type is NETWORK. The new service is connected and made active
     * before the old one is disconnected; a type with no registered handler is skipped on either
     * side.
     */
    public void moveZoneInput(com.obmelio.jp.newremote.app.deviceinfo.Zone zone, com.obmelio.jp.newremote.app.deviceinfo.ConnectionType type, com.obmelio.jp.newremote.app.deviceinfo.ServiceType oldType, com.obmelio.jp.newremote.app.deviceinfo.ServiceType newType) {
        MediaServiceHandler newHandler = null;
        MediaServiceHandler prevHandler = null;
        switch (type) {
            case NETWORK:
                newHandler = handlers.get(newType);
                prevHandler = handlers.get(oldType);
                if (newHandler != null) {
                    newHandler.onConnect(zone);
                    activeHandler = newHandler;
                }
                if (prevHandler != null) {
                    prevHandler.onDisconnect(zone);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The new input's handler is connected and made active before the old one is disconnected.
     * Leaving NETWORK also disconnects the DLNA, cast and play-queue handlers. When the new input
     * is network or USB and differs from inputSource, every other zone that is also on a network
     * or USB input is moved to it. For example, zone A going from NETWORK to USB_FRONT moves zone
     * B from NETWORK to USB_FRONT, but a zone on another kind of input is left alone.
     */
    public void changeZoneSource(com.obmelio.jp.newremote.app.deviceinfo.Zone zone, com.obmelio.jp.newremote.app.deviceinfo.ConnectionType oldSource, com.obmelio.jp.newremote.app.deviceinfo.ConnectionType newInput) {
        MediaServiceHandler newHandler = handlers.get(toInputType(newInput));
        MediaServiceHandler oldHandler = handlers.get(toInputType(oldSource));
        
        if (newHandler != null) {
            newHandler.onConnect(zone);
            activeHandler = newHandler;
        }
        if (oldHandler != null) {
            oldHandler.onDisconnect(zone);
            if (oldSource == com.obmelio.jp.newremote.app.deviceinfo.ConnectionType.NETWORK) {
                oldHandler = handlers.get(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.DLNA);
                if (oldHandler != null) {
                    oldHandler.onDisconnect(zone);
                }
                oldHandler = handlers.get(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.GOOGLE_CAST);
                if (oldHandler != null) {
                    oldHandler.onDisconnect(zone);
                }
                oldHandler = handlers.get(com.obmelio.jp.newremote.app.deviceinfo.ServiceType.PLAY_QUEUE);
                if (oldHandler != null) {
                    oldHandler.onDisconnect(zone);
                }
            }
        }
        if (com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil.isNetworkOrUsb(newInput) && newInput != inputSource) {
            inputSource = newInput;
            for (com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo peerZone : device.getZones()) {
                if (peerZone.getZone() != zone) {
                    // zoneStates.get cannot return null here because create built a controller for
                    // every zone in device.getZones().
                    if (com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil.isNetworkOrUsb(zoneStates.get(peerZone.getZone()).getSource()) && zoneStates.get(peerZone.getZone()).getSource() != newInput) {
                        zoneStates.get(peerZone.getZone()).setSource(newInput);
                    }
                }
            }
        }
    }

    public PresetTuner getCommonHandler() {
        return commonHandler;
    }

    /**
     * Returns the live map itself, so changes made by the caller affect this controller.
     */
    public HashMap<com.obmelio.jp.newremote.app.deviceinfo.Zone, ZoneController> getZoneStates() {
        return zoneStates;
    }

    /**
     * Applies the same band to every zone; nothing is sent back to the callback here.
     */
    public void applyStatus(com.obmelio.jp.newremote.app.deviceinfo.TunerBand band) {
        for (ZoneController zone1 : zoneStates.values()) {
            zone1.setTunerBand(band);
        }
    }

}
