/*
 * Zone mirrors one output zone of a receiver: power, mute, volume, input selector, tone, speaker
 * levels, balance, and room name, image and colour. Incoming device messages enter through
 * handleMessage, which matches the message type against this zone's command set and hands it to a
 * parse or handle method; those update the mirror and notify listeners only when a value changes.
 * Power, volume, mute and input are changed by sending commands through the RemoteController host
 * and waiting for the device's report to come back through handleMessage. selectNetDevice can
 * switch the input first and park the requested network device in netSelector and netDevice until
 * parseSelector sees the new input arrive. writeState and readState persist a fixed sequence of
 * fields that must stay in the same order on both sides.
 */
package com.obmelio.jp.newremote.audio;

import android.graphics.drawable.Drawable;

import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.app.deviceinfo.SpeakerSetting;
import com.obmelio.jp.newremote.app.deviceinfo.ToneSetting;
import com.obmelio.jp.newremote.app.deviceinfo.TunerBand;
import com.obmelio.jp.newremote.audio.cd.CdPlayer;
import com.obmelio.jp.newremote.device.playback.ConnectionManager;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.discovery.RegisteredDevice;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.b.group.OutputChannel;
import com.obmelio.jp.newremote.b.group.ZoneStatus;
import com.obmelio.jp.newremote.tuner.TunerController;
import com.obmelio.jp.newremote.tuner.TunerPresetController;
import com.obmelio.jp.newremote.util.ListenerSet;
import com.obmelio.jp.newremote.util.LogUtil;

import java.io.CharConversionException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Zone {
    /**
     * Passed by Notifier as the zone argument of every listener callback.
     */
    private final Zone self;
    private final Notifier notifier = new Notifier();
    /**
     * Owner of this zone; every outgoing command, playback-control call and lookup of sibling
     * zones goes through it.
     */
    protected RemoteController host;
    /**
     * Its getZone() value is the zone id used for channel masks, for the command set and for
     * filtering notifications.
     */
    private DeviceGroupInfo zoneInfo;
    private CdPlayer                    cdPlayer;
    /**
     * Set by requestStandby while the zone is off, so that the next power-on in setPower runs the
     * full resetPending re-query instead of only a volume query.
     */
    private boolean refreshPending;
    protected Features features;
    /**
     * Message types for this zone; handleMessage recognises a message by comparing its type with
     * these fields.
     */
    private DeviceCommands             commands;
    private TunerController            tunerController;
    /**
     * Polling is started and stopped by parseSelector as the input moves onto or off the DAB
     * selector; every use checks for null.
     */
    private TunerPresetController      dabController;//DABセレクターがある時に生成
    private boolean powerOn;
    private boolean muted;
    /**
     * volumeLevel holds the integer last reported by the device (parseVolume); volumeFloat is a
     * local value clamped by setVolumeFloat and realigned by syncVolume.
     */
    private int volumeLevel;
    private float volumeFloat;
    /**
     * Selector-list entry for the last reported input; it is null before the first report or when
     * the reported code is not in the list, and getSelectorType then gives UNKNOWN.
     */
    private DeviceInfoUtil currentSelector;
    private int balance;
    /**
     * Holds the zone's channel-role and group state, set by handleSpeakerMode and applyState.
     */
    private OutputChannel settings;
    private DeviceList2 selectors;
    /**
     * Indexed by ToneChannel index; inputSources holds null where the device has no tone setting
     * for this zone, and tones holds the last parsed treble and bass per channel.
     */
    private ArrayList<ToneSetting>      inputSources;
    private ArrayList<ToneValues> tones;
    /**
     * Indexed by SpeakerChannel index in the same way: a setting or null, and the last parsed
     * level.
     */
    private ArrayList<SpeakerSetting>   speakerLevels;
    private ArrayList<Integer>          speakerLevelValues;
    private String lastName = "";
    private String roomName = "";
    /**
     * The value 0x7F is handled specially wherever the image changes: the ImageLoader is cleared
     * or not asked to load.
     */
    private Integer roomImage = 0;
    private Integer roomColor = 0;
    /**
     * Set by applyState when the group status carries a non-empty room name, cleared when it
     * carries none.
     */
    private Boolean nameEdited = false;
    private Boolean isMain = false;
    private Listener      extraSettings = null;
    private Boolean adjustable = false;
    private Boolean enabledFlag = false;
    /** the zone's settings are kept in the app's files (read at connect, or saved): its receiver needs no initial settings */
    private boolean stateSaved = false;
    /**
     * pendingTransmit is raised when an MMT report is processed and is read and cleared once by
     * takeTransmitFlag; transmitValue keeps the parsed number.
     */
    private boolean pendingTransmit = false;
    private int     transmitValue   = 0;

    /**
     * Stored by setPendingSource and handed out once by takePendingSource, which resets it to
     * null.
     */
    private ServiceType     pendingSource;
    /**
     * Pending network switch made by selectNetDevice. While netChanging is set, parseSelector
     * treats the next input report as a change even if the type is the same. It applies netDevice
     * only when the new selector type equals netSelector's type.
     */
    private boolean         netChanging;
    private DeviceInfoUtil      netSelector;
    private DeviceInfo2 netDevice;

    /**
     * Builds the zone from the device description. It takes saved room name and image from
     * discovery data and derives Features and the command set. Volume starts at the zone minimum.
     * It creates one tone and speaker slot per channel enum value, then fills the slots whose
     * settings apply to this zone. The CD, tuner and DAB helpers are created according to the
     * device's capabilities.
     */
    protected Zone(DeviceBrands dev, DeviceGroupInfo source, RemoteController h) {
        self = this;

        host = h;
        zoneInfo = source;
        settings = new OutputChannel(this);

        // Only a registered device carries per-zone saved info; otherwise roomName stays empty and
        // roomImage stays 0.
        if (dev.getDiscoveryInfo() instanceof RegisteredDevice) {
            RegisteredDevice.Info info = ((RegisteredDevice) dev.getDiscoveryInfo()).getInfos().get(source.getZone());

            if (info != null) {
                if (info.getName() != null) {
                    roomName = info.getName();
                }

                if (info.getImageId() != null) {
                    roomImage = info.getImageId();
                }
            }
        }

        features = new Features(dev, source);
        commands = DeviceCommands.forDevice(zoneInfo.getZone());
        refreshPending = false;
        powerOn = false;
        muted = false;
        // Starting at the minimum keeps both volume values inside the min..max range that
        // sendVolumeChange and setVolumeFloat enforce.
        volumeLevel = source.getMinVolume();
        volumeFloat = source.getMinVolume();
        currentSelector = null;
        balance = 0;

        selectors = DeviceList2.create(dev.getDevices(zoneInfo.getZone()));

        inputSources = new ArrayList<>();
        tones = new ArrayList<>();
        // The lists are filled with one entry per enum value before the set calls below, because
        // ArrayList.set only replaces an existing slot.
        for (ToneSetting.ToneChannel t : ToneSetting.ToneChannel.values()) {
            inputSources.add(null);
            tones.add(new ToneValues());
        }

        for (ToneSetting cp : dev.getToneSettings()) {
            // A setting applies when its mask shares a bit with the zone mask; for example,
            // setting mask 0x3 and zone mask 0x2 give 0x2, so the setting is used. A later setting
            // for the same channel overwrites an earlier one.
            if ((cp.getMask() & zoneInfo.getZone().getMask()) != 0) {
                inputSources.set(cp.getChannel().getIndex(), cp);
            }
        }

        speakerLevels = new ArrayList<>();
        speakerLevelValues = new ArrayList<>();
        for (SpeakerSetting.SpeakerChannel s : SpeakerSetting.SpeakerChannel.values()) {
            speakerLevels.add(null);
            speakerLevelValues.add(0);
        }

        for (SpeakerSetting sp : dev.getSpeakerSettings()) {
            if ((sp.getMask() & zoneInfo.getZone().getMask()) != 0) {
                speakerLevels.set(sp.getChannel().getIndex(), sp);
            }
        }

        // cdPlayer stays null otherwise; handleMessage checks for that, and getCdPlayer returns it
        // as is.
        if (features.getCdPlayerControl() != DeviceBrands.CdPlayerControl.NONE) {
            cdPlayer = CdPlayer.create(h);
        }

        tunerController = TunerController.create(this, h);

        if(selectors.findDevice(ConnectionType.TUNER_DAB) != null){
            dabController = TunerPresetController.create(this, h);
        }

        // This is only the initial value; readState and setMainChanged can replace it later.
        if(getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN){
            isMain=true;
        }else{
            isMain=false;
        }

    }

    /**
     * Factory that runs the protected constructor.
     */
    public static Zone create(DeviceBrands dev, DeviceGroupInfo source, RemoteController h) {
        return new Zone(dev, source, h);
    }

    /**
     * Converts a UI tone value to the device's raw value and sends it as a set command with a T or
     * B prefix. A nul message type or a missing setting sends nothing. On half-step devices the
     * raw value is doubled; for example, raw 3 becomes 6 and is sent as T followed by
     * ResponseValue.fromHex(6). parseTone halves it again on the way back.
     */
    private void applyTone(ToneSetting tone, MessageType type, ToneType value, int i) {
        if (tone == null || type == MessageType.nul) return;

        i = tone.toRawValue(i);
        if (host.getDeviceInfo().isHalfStep()) {
            i *= 2;
        }

        switch (value) {
            case TREBLE:
                host.sendCommandPair(type, type, String.format("T%s", ResponseValue.fromHex(i)));
                break;
            case BASS:
                host.sendCommandPair(type, type, String.format("B%s", ResponseValue.fromHex(i)));
                break;
            case VOCAL_DIALOG:
                LogUtil.LogTags.dbgLogger.warn("Vocal/Dialog does not support with tone");
                break;
        }
    }

    /**
     * Parses an MMT value and, when it parses, notifies MULTIROOM_TRANSMITTABLE for this zone;
     * pendingTransmit is raised before parsing. handleMessage does not use the returned flag.
     */
    private boolean setExtraMode(ResponseValue value) {
        boolean ok;

        try {
            pendingTransmit = true;
            transmitValue = value.toInt();
            ok = true;
        } catch (CharConversionException ignore) {
            ok = false;
        }

        if (ok) {
            notifyChangeFor(RemoteController.Change.MULTIROOM_TRANSMITTABLE, getZoneId());
        }

        return ok;
    }

    /**
     * Rounds by adding 0.5 and truncating toward zero: 7.5 gives 8 and 7.49 gives 7. For negative
     * input, -1.2 becomes -0.7 and truncates to 0.
     */
    private int roundToInt(float v) {
        return (int) (v + 0.5f);
    }

    /**
     * The first character of the value is a 1-based zone number and the rest is a channel-role
     * code. Only ST, FL and FR codes update settings and return true. A report for another zone,
     * an unknown code or an unparsable digit returns false.
     */
    private boolean handleSpeakerMode(Message message) {
        if (!zoneInfo.hasSpeakerSetup()) {
            return false;
        }

        ResponseValue value = message.getValue();

        try {
            // Converts the 1-based digit to a 0-based index; for example, digit 2 becomes
            // fromIndex(1).
            if (com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(value.parseDigits(0, 1) - 1) == getZoneId()) {
                DeviceGroupInfo.ChannelRole channel = DeviceGroupInfo.ChannelRole.NONE;
                String code = value.toString().substring(1);

                if (code.equals(DeviceGroupInfo.ChannelRole.ST.getCode())) {
                    channel = DeviceGroupInfo.ChannelRole.ST;
                } else if (code.equals(DeviceGroupInfo.ChannelRole.FL.getCode())) {
                    channel = DeviceGroupInfo.ChannelRole.FL;
                } else if (code.equals(DeviceGroupInfo.ChannelRole.FR.getCode())) {
                    channel = DeviceGroupInfo.ChannelRole.FR;
                }

                if (channel != DeviceGroupInfo.ChannelRole.NONE) {
                    settings.setChannel(channel);

                    return true;
                }
            }
        } catch (CharConversionException ignore) {
        }

        return false;
    }

    /**
     * Accepted only on network-control models; after the same zone-digit check, it returns true
     * only when the name actually changes, so a repeated identical name returns false.
     */
    private boolean handleRoomName(Message message) {
        if (!getHost().getDeviceInfo().hasNetworkControl()) {
            return false;
        }

        ResponseValue value = message.getValue();

        try {
            if (com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(value.parseDigits(0, 1) - 1) == getZoneId()) {
                String s = value.toString().substring(1);

                if (!s.equals(roomName)) {
                    roomName = s;
                    notifyChangeFor(RemoteController.Change.ROOM_NAME, getZoneId());

                    return true;
                }
            }
        } catch (CharConversionException ignore) {
        }

        return false;
    }

    /**
     * Unlike the name handler, this returns true for any report addressed to this zone, whether or
     * not the colour changed.
     */
    private boolean handleRoomColor(Message message) {
        if (!getHost().getDeviceInfo().hasNetworkControl()) {
            return false;
        }

        ResponseValue value = message.getValue();

        try {
            if (com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(value.parseDigits(0, 1) - 1) == getZoneId()) {
                // The colour is the two hex digits after the zone digit; for example, for a value
                // whose first three characters are 10A, zone digit 1 gives 0x0A, which is 10.
                int result = message.getValue().parseHex(1, 2);
                if (result != roomColor) {
                    roomColor = result;
                    notifyChangeFor(RemoteController.Change.ROOM_COLOR, getZoneId());
                }

                return true;
            }
        } catch (CharConversionException ignore) {
        }

        return false;
    }

    /**
     * A 0x7F report clears the ImageLoader even when the stored image is unchanged. Only a changed
     * value is stored and notified, and a load is requested unless the new value is 0x7F.
     */
    private boolean handleRoomImage(Message message) {
        if (!getHost().getDeviceInfo().hasNetworkControl()) {
            return false;
        }

        ResponseValue value = message.getValue();

        try {
            if (com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(value.parseDigits(0, 1) - 1) == getZoneId()) {
                int result = message.getValue().parseHex(1, 2);

                if (result == 0x7F) {
                    ImageLoader.getInstance().clear();
                }

                if (result != roomImage) {
                    roomImage = result;
                    if (roomImage != 0x7F) {
                        ImageLoader.getInstance().load(this);
                    }
                    notifyChangeFor(RemoteController.Change.ROOM_IMAGE, getZoneId());

                    return true;
                }
            }
        } catch (CharConversionException ignore) {
        }

        return false;
    }

    /**
     * Notifies ZONE and queries CCM where supported. If playback is on THIS_DEVICE while this zone
     * has no network feature, playback moves to the DLNA device for model years up to 2010 and to
     * NET_TOP for later ones.
     */
    private void refreshNetwork() {
        notifyChangeFor(RemoteController.Change.ZONE, getZoneId());
        if (getHost().getDeviceInfo().hasCcm()) {
            getHost().sendCommand(MessageType.CCM);
        }

        if (getHost().getPlaybackControl().getServiceType() == ServiceType.THIS_DEVICE && !getFeatures().isNetwork()) {
            if (getHost().getDeviceInfo().getModelYear() <= 2010) {
                getHost().getPlaybackControl().setDevice(getHost().getInputSelector().getDevice(ServiceType.DLNA), true);

            } else {
                getHost().getPlaybackControl().setDevice(getHost().getInputSelector().getDevice(ServiceType.NET_TOP), true);
            }

        }
    }

    /**
     * Maps the effective source type to a tuner band; non-tuner sources and an unchanged band
     * return early. A real change sets the band and queries tuning and presets.
     */
    private void updateTunerBand() {
        TunerBand tb = TunerBand.NONE;

        switch (getSourceType()) {
            case TUNER_FM:
                tb = TunerBand.FM;
                break;
            case TUNER_AM:
                tb = TunerBand.AM;
                break;
            case TUNER_XM:
            case TUNER_SIRIUS:
                tb = TunerBand.XM;
                break;
        }

        if (tb == TunerBand.NONE) return;
        if (tb == tunerController.getBand()) return;

        tunerController.setBand(tb);
        host.sendCommand(commands.tuning);
        host.sendCommand(commands.presets);

        // When the main zone's band changes, sub-zones following it through SOURCE recompute
        // theirs, since getSourceType reports the main selector for them. The recursion stops
        // after one level because the sub-zones are not MAIN.
        if (zoneInfo.getZone() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
            for (Zone zone : host.getZones().values()) {
                if (zone.getZoneId() != com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
                    if (zone.getSelectorType() == ConnectionType.SOURCE) {
                        zone.updateTunerBand();
                    }
                }
            }
        }
    }

    /**
     * Applies a power change: it stores the state and notifies POWER first, then does follow-up
     * work. Power-on re-queries state, power-off asks the host to check the other zones, and a
     * network or USB selector is added to or removed from playback.
     */
    private void setPower(boolean b) {
        this.powerOn = b;
        notifyChange(RemoteController.Change.POWER);
        if (this.powerOn) {
            // A refresh requested while the zone was off is done now in full; otherwise only the
            // volume is re-queried, and only for zones with volume control.
            if(refreshPending) {
                resetPending();
            } else if( zoneInfo.hasVolumeControl() ) {
                host.sendCommand(commands.volume);
            }
        }

        if(!this.powerOn) {
            host.checkOtherZonesPower(zoneInfo.getZone());
        }

        //ネットワーク系セレクターの時は電源状態に合わせてゾーンを登録/解除する
        if (DeviceInfoUtil.isNetworkOrUsb(getSelectorType())) {
            if (b) {
                host.getPlaybackControl().addZone(zoneInfo.getZone());
            } else {
                host.getPlaybackControl().removeZone(zoneInfo.getZone());
            }
        }
    }

    /**
     * Read-and-clear: returns true once per MMT report, then false until the next one.
     */
    public boolean takeTransmitFlag() {
        boolean r = pendingTransmit;
        pendingTransmit = false;
        return r;
    }

    /**
     * Bluetooth counts only when the selector value is 2 or more. getCurrentSelector is non-null
     * in that branch because a null selector reports UNKNOWN, not BLUETOOTH.
     */
    public boolean isNetworkSource(){
        if(DeviceInfoUtil.isNetworkOrUsb(getSelectorType()) || (getSelectorType() == ConnectionType.BLUETOOTH && getCurrentSelector().getValue() >=2)){
            return true;
        }else{
            return false;
        }
    }

    public boolean isPlayFiSource(){
        // True when the selector is a network-source type and the playback service is PLAY_FI.
        if(DeviceInfoUtil.isNetworkSource(getSelectorType()) && getSelectorInfo().getServiceType() == ServiceType.PLAY_FI){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns a fixed value; this class keeps no lock-range state and its setter stores nothing.
     */
    public int getLockRange(){
        return 0;
    }

    public boolean hasExtraFeature() {
        return false;
    }


    public int getPcpLevel() {
        return 0;
    }



    /**
     * Returns the OutputChannel built in the constructor, which holds the channel role and group
     * state.
     */
    public final OutputChannel getRemoteControl() {
        return settings;
    }

    public int getTransmitValue() {
        return transmitValue;
    }

    public boolean isMusicOptimizer(){
        return false;
    }

    public boolean isMuted() {
        return muted;
    }

    public MediaQueue getSelectorInfo() {
        return host.getPlaybackControl();
    }

    public DeviceList getNetworkInfo() {
        return host.getInputSelector();
    }

    public boolean isPBass(){
        return false;
    }

    public ToggleMode getPhaseControlMode() { return ToggleMode.OFF; }

    public boolean isPhaseMatchingBass(){
        return false;
    }


    public void notifyReady(){
        notifier.notifyReady();
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    /**
     * MMT is queried only on network-control models and only when this zone's OutputChannel is the
     * master.
     */
    public void refreshMmt() {
        if (getHost().getDeviceInfo().hasNetworkControl() && getRemoteControl().isMaster()) {
            host.sendCommand(MessageType.MMT);
        }
    }

    /**
     * features.balanceRange is used as a bitmask of speaker channels; for example, a channel with
     * mask 0x4 is queried when the range is 0x5, because 0x5 & 0x4 is nonzero.
     */
    public void refreshSpeakers() {
        for (SpeakerSetting.SpeakerChannel ch : SpeakerSetting.SpeakerChannel.values()) {
            if ((features.balanceRange & ch.getMask()) == 0) {
                continue;
            }

            host.sendImmediateCommand(commands.levels[ch.getIndex()]);
        }
    }

    /**
     * features.volumeMax is tested here as a bitmask of tone channels, and each channel whose bit
     * is set gets its tone command sent immediately.
     */
    public void refreshInputs() {
        for (ToneSetting.ToneChannel ch : ToneSetting.ToneChannel.values()) {
            if ((features.volumeMax & ch.getMask()) == 0) {
                continue;
            }

            host.sendImmediateCommand(commands.tones[ch.getIndex()]);
        }
    }

    /**
     * A sub-zone whose selector is SOURCE reports the main zone's selector type, and any other
     * sub-zone reports its own. This calls getSelectorType on the main zone, not getSourceType, so
     * there is no recursion.
     */
    public ConnectionType getSourceType() {
        ConnectionType r = getSelectorType();

        if (zoneInfo.getZone() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
            // nothing
        } else {
            if (r == ConnectionType.SOURCE) {
                return host.getZoneById(com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN).getSelectorType();
            } else {
                return r;
            }
        }

        return r;
    }

    /**
     * Sends the power and input commands with no value. If the zone is off, it marks the full
     * refresh for the next power-on; if it is on, it refreshes immediately.
     */
    public void requestStandby() {
        host.sendCommand(commands.power);
        host.sendCommand(commands.input);

        if (!powerOn) {
            refreshPending = true;
        } else {
            resetPending();
        }
    }

    public boolean isSBass(){
        return false;
    }

    //--------------------------------------------------
    //-- Device Listeners

    public final void register() {
        // Makes this zone the DeviceManager's active device, then refreshes the network-playback
        // state for it.
        DeviceManager.getInstance().setActiveDevice(this);
        refreshNetwork();
    }

    public final void unregister() {
        // Hands this zone to DeviceManager.setMainDevice.
        DeviceManager.getInstance().setMainDevice(this);
    }

    public DeviceInfoUtil getCurrentSelector() {
        return currentSelector;
    }

    /**
     * Channels outside the volumeMax mask, and VOCAL_DIALOG, report 0.
     */
    public int getToneValue(ToneSetting.ToneChannel ch, ToneType value) {
        if ((features.volumeMax & ch.getMask()) == 0) {
            return 0;
        }

        switch (value) {
            case TREBLE:
                return tones.get(ch.getIndex()).treble;
            case BASS:
                return tones.get(ch.getIndex()).bass;
            case VOCAL_DIALOG:
                return 0;
        }

        return 0;
    }

    public ToneSetting getInput(ToneSetting.ToneChannel ch) {
        return inputSources.get(ch.getIndex());
    }

    /**
     * Clamps into the zone's volume range without sending anything; for example, with min 0 and
     * max 80, 95 becomes 80 and -3 becomes 0.
     */
    public void setVolumeFloat(float vol) {
        if( zoneInfo.getMinVolume() > vol ) vol = zoneInfo.getMinVolume();
        volumeFloat = zoneInfo.getMaxVolume() < vol ? zoneInfo.getMaxVolume() : vol;
    }
    /**
     * Sends the balance command only when the zone's Features report preset, and the level is
     * encoded with ResponseValue.fromHex.
     */
    public void sendLevel(int level) {
        if(features.isPreset()) {
            host.sendCommandPair(commands.balance, commands.balance, ResponseValue.fromHex(level));
        }
    }

    /**
     * Chooses a selector for a network device and either applies the device now or first switches
     * the input and defers it. Leaving THIS_DEVICE stops the local connection. A deferred switch
     * stores netSelector and netDevice, sets netChanging and sends the input; parseSelector
     * finishes it. Otherwise the service type is reset to NONE and the device is set straight
     * away.
     */
    public void selectNetDevice(DeviceInfo2 device) {
        MediaQueue pc = host.getPlaybackControl();
        boolean doSelect = false;
        // Prefers a NETWORK selector; without one, THIS_DEVICE and DLNA map to MUSIC_SERVER and
        // every other service maps to INTERNET_RADIO. target can still be null.
        DeviceInfoUtil target = selectors.findDevice(ConnectionType.NETWORK);
        if(target == null) {
            switch(device.getServiceType()) {
                case THIS_DEVICE:
                case DLNA:
                    target = selectors.findDevice(ConnectionType.MUSIC_SERVER);
                    break;
                default:
                    target = selectors.findDevice(ConnectionType.INTERNET_RADIO);
                    break;
            }
        }

        if (pc.getServiceType() == ServiceType.THIS_DEVICE && device.getServiceType() != ServiceType.THIS_DEVICE) {
            ConnectionManager cm = host.registerRoom();
            if (cm != null) {
                cm.stop();
            }
        }

        // まず selectorから選択されたデバイスが同じか比較
        if (target != null && target.getType() != getSelectorType()) {
            // Switching is needed when the target selector differs from the current one. For
            // example, with current selector NETWORK and a NETWORK target, this rule does not
            // trigger.
            doSelect = true;
        }

        // Going from DLNA playback to THIS_DEVICE stops the playback manager before the switch.
        if(pc.getServiceType() != device.getServiceType()) {
            if(pc.getServiceType() == ServiceType.DLNA && device.getServiceType() == ServiceType.THIS_DEVICE) {
                pc.getPlaybackManager().stop();
                doSelect = true;
            }
        }

        // Going from THIS_DEVICE to DLNA or NET_TOP also forces a switch; for example, with
        // playback on THIS_DEVICE and a DLNA device chosen, doSelect is true even if the selector
        // already matches.
        if((pc.getServiceType() == ServiceType.THIS_DEVICE) &&
            (device.getServiceType() == ServiceType.DLNA || device.getServiceType() == ServiceType.NET_TOP)) {
            doSelect = true;
        }

        // With a null target, selectSource sends no input command, and netChanging stays set until
        // the next input report reaches parseSelector.
        if(doSelect) {
            // デバイスが切り替わったのでselectしていったん待ち
            netChanging = true;
            netSelector = target;
            netDevice = device;

            host.getPlaybackControl().setServiceType(device.getServiceType());
            selectSource(target);
        } else {
            host.getPlaybackControl().setServiceType(ServiceType.NONE);
            pc.setDevice(device, false);
        }
    }

    /**
     * Sends an input change for a selector. The current selector is updated only when the device
     * reports the new input through parseSelector.
     */
    public void selectSource(DeviceInfoUtil src) {
        if(host.getPlaybackControl().getServiceType() == ServiceType.THIS_DEVICE) {
            ConnectionManager cm = host.registerRoom();
            if (cm != null) {
                cm.stop();
            }

            // When local playback was active and the new source is NETWORK or MUSIC_SERVER,
            // playback moves to the NET_TOP device without starting it.
            if( src != null && (src.getType() == ConnectionType.NETWORK || src.getType() == ConnectionType.MUSIC_SERVER) ) {
                host.getPlaybackControl().setDevice(host.getInputSelector().getDevice(ServiceType.NET_TOP),false);
            }
        }

        if (src != null) {
            // The selector is looked up by type in this zone's own list, and its type code is sent
            // in decimal; a type this zone lacks sends nothing.
            DeviceInfoUtil si = selectors.findDevice(src.getType());
            if (si != null) {
                host.sendCommandWithValue(commands.input, ResponseValue.fromDecimal(si.getType().getCode()));
            }
        }
    }

    /**
     * Sends the channel's level command with no value, only for channels in the balanceRange mask.
     */
    public void clearSpeakerLevel(SpeakerSetting.SpeakerChannel ch) {
        if ((features.balanceRange & ch.getMask()) == 0) {
            return;
        }

        host.sendCommand(commands.levels[ch.getIndex()]);
    }

    /**
     * Needs both a speaker setting for the channel and the channel's bit in balanceRange;
     * otherwise it does nothing.
     */
    public void setSpeakerLevel(SpeakerSetting.SpeakerChannel ch, int value) {
        SpeakerSetting sp = getSpeaker(ch);

        if (sp == null || (features.balanceRange & ch.getMask()) == 0) {
            return;
        }

        sendSpeakerLevel(sp, commands.levels[ch.getIndex()], value);
    }

    /**
     * Stores the reported level and notifies SP_LEVEL even when the value is unchanged; an
     * unparsable value is ignored.
     */
    void parseSpeakerLevel(SpeakerSetting.SpeakerChannel channel, Message message) {
        try {
            int i = message.getValue().toInt();

            speakerLevelValues.set(channel.getIndex(), i);
            notifyChange(RemoteController.Change.SP_LEVEL);
        } catch (CharConversionException ignore) {
        }
    }

    /**
     * Converts the UI value to a raw value and sends it as hex.
     */
    void sendSpeakerLevel(SpeakerSetting sp, MessageType type, int value) {
        if (sp == null || type == MessageType.nul) return;

        value = sp.toRawValue(value);

        // Model year 2016 and later use two hex digits, and earlier models use one; for example,
        // raw 10 is encoded with fromHex(10, 1) on a 2015 model.
        int hexSize = (host.getDeviceInfo().getModelYear() >= 2016) ? 2 : 1;

        host.sendCommandPair(type, type, ResponseValue.fromHex(value, hexSize));
    }

    /**
     * VOCAL_DIALOG and subwoofer treble are ignored before any lookup, and channels without a
     * setting or outside the volumeMax mask send nothing.
     */
    public void setToneLevel(ToneSetting.ToneChannel ch, ToneType tone, int value) {
        if (tone == ToneType.VOCAL_DIALOG) return;
        if (ch == ToneSetting.ToneChannel.SUBWOOFER && tone == ToneType.TREBLE) return;

        ToneSetting cp = getInput(ch);

        if (cp == null || (features.volumeMax & cp.getChannel().getMask()) == 0) {
            return;
        }

        applyTone(cp, commands.tones[cp.getChannel().getIndex()], tone, value);
    }

    /**
     * The value holds up to two groups of three characters: a T or B letter followed by two hex
     * digits, at offsets 0 and 3. For example, T04B06 gives treble 4 and bass 6, or 2 and 3 on
     * half-step devices. A group with another letter or bad hex is skipped.
     */
    void parseTone(ToneSetting.ToneChannel channel, Message message) {
        ResponseValue value = message.getValue();
        String target = value.toString();

        // The bound 2 * 3 limits parsing to the two groups, and the length check stops at a
        // shorter value.
        for (int i = 0; i < 2 * 3 && i < target.length(); i += 3) {
            char typeChar = target.charAt(i);

            if (typeChar != 'T' && typeChar != 'B') {
                continue;
            }

            // A fresh ToneValues replaces the stored one, copying the field not being updated, so
            // each group fires its own TONE notification.
            ToneValues t = new ToneValues();
            int v;

            try {
                v = message.getValue().parseHex(i + 1, 2);
                if (host.getDeviceInfo().isHalfStep()) {
                    v /= 2;
                }

                if (typeChar == 'T') {
                    t.treble = v;
                    t.bass = tones.get(channel.getIndex()).bass;
                } else {
                    t.treble = tones.get(channel.getIndex()).treble;
                    t.bass = v;
                }

                tones.set(channel.getIndex(), t);
                notifyChange(RemoteController.Change.TONE);
            } catch (CharConversionException ignore) {
            }
        }
    }

    public void setPhaseControlMode(ToggleMode mode) {

    }

    public void addListener(Listener listener) {
        notifier.add(listener);
    }

    public void setUpsampling(UpsamplingMode mode) {}

    public final void setExtraSettings(Listener listener) {
        extraSettings = listener;
    }

    /**
     * Stores and notifies BALANCE only when the parsed value differs; an unparsable value is
     * ignored.
     */
    void handleBalance(Message message) {
        ResponseValue value = message.getValue();

        try {
            int i = value.toInt();

            if (balance == i) {
                return;
            }

            balance = i;
            notifyChange(RemoteController.Change.BALANCE);
        } catch (CharConversionException ignore) {
        }
    }

    /**
     * Applies a group-status snapshot: power through setPower, then room name, image and colour,
     * each notified only on change, then the OutputChannel group state.
     */
    public void applyState(ZoneStatus.ZoneInfo state) {
        if (state.isPowerOn() != powerOn) {
            setPower(state.isPowerOn());
        }

        // An empty or null name clears the edited flag and writes the display name back into the
        // passed state object, so the comparison below uses that default.
        if (state.getRoomName() != null && state.getRoomName().length() != 0) {
            markNameEdited();
        } else {
            clearNameEdited();
            state.setRoomName(getDisplayName());
        }

        if (!roomName.equals(state.getRoomName())) {
            roomName = state.getRoomName();
            notifyChange(RemoteController.Change.ROOM_NAME);
        }

        // As in handleRoomImage, 0x7F clears the loader regardless of whether the stored image
        // changes.
        if (state.getIconId() == 0x7F) {
            ImageLoader.getInstance().clear();
        }

        if (roomImage != state.getIconId()) {
            roomImage = state.getIconId();
            if (roomImage != 0x7F) {
                ImageLoader.getInstance().load(this);
            }
            notifyChangeFor(RemoteController.Change.ROOM_IMAGE, getZoneId());
        }

        if (roomColor != state.getColor()) {
            roomColor = state.getColor();
            notifyChangeFor(RemoteController.Change.ROOM_COLOR, getZoneId());
        }

        settings.applyGroupState(state);
    }

    /**
     * Routes through the host with this zone's id instead of calling this zone's listeners
     * directly.
     */
    protected final void notifyChange(RemoteController.Change what) {
        host.notifyChangeFor(what, zoneInfo.getZone());
    }

    /**
     * Delivers to this zone's listeners when the change targets ALL or this zone. The second check
     * never fires for the main zone itself, so a main zone gets one notification per change.
     */
    public final void notifyChangeFor(RemoteController.Change what, com.obmelio.jp.newremote.app.deviceinfo.Zone zone) {
        if (zone == com.obmelio.jp.newremote.app.deviceinfo.Zone.ALL || zone == zoneInfo.getZone()) {
            notifier.notifyChange(what);
        }

        // Mainのセレクター変更はSOURCEを選択中のサブゾーンにも通知する
        if (what == RemoteController.Change.SELECTOR && zone == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN
                && zoneInfo.getZone() != com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN
                && getSelectorType() == ConnectionType.SOURCE) {
            notifier.notifyChange(what);
        }
    }

    /**
     * Reads the fields in the order writeState writes them, and the fourth object is read and
     * discarded. Any exception is printed, which leaves the fields read up to that point and
     * leaves stateSaved unchanged.
     */
    public void readState(ObjectInput in) {
        try {
            int prevImage = roomImage;
            getZoneInfo().setName((String) in.readObject());
            roomName = (String) in.readObject();
            roomImage = (Integer) in.readObject();
            String unused = (String) in.readObject();
            roomColor = (Integer) in.readObject();
            isMain = (Boolean) in.readObject();
            nameEdited = (Boolean) in.readObject();
            adjustable = (Boolean) in.readObject();
            enabledFlag = (Boolean) in.readObject();

            // stateSaved is set only after the selector list has been read, so isUpdating turns
            // true only after a complete read.
            selectors.readState(in);
            stateSaved = true;

            // For non-network models, a changed image from the file loads unless it is 0x7F and is
            // notified.
            if (getHost().getDeviceInfo().hasNetworkControl()) {
                // Network機種の場合、キャッシュに保存された名前をクリアしておく
                lastName = "";
                roomName = "";
                roomImage = 0;
                roomColor = 0;
                nameEdited = false;
            } else {
                if (roomImage != prevImage) {
                    if (roomImage != 0x7F) {
                        ImageLoader.getInstance().load(this);
                    }
                    notifyChangeFor(RemoteController.Change.ROOM_IMAGE, getZoneId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the fields in the order readState expects; the empty string fills the slot that
     * readState discards. An exception is printed and leaves stateSaved unchanged.
     */
    public void writeState(ObjectOutput out) {
        try {
            out.writeObject(zoneInfo.getName());
            out.writeObject(roomName);
            out.writeObject(roomImage);
            out.writeObject("");
            out.writeObject(roomColor);
            out.writeObject(isMain);
            out.writeObject(nameEdited);
            out.writeObject(adjustable);
            out.writeObject(enabledFlag);

            selectors.writeState(out);
            stateSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the local name at once. Network-control models also send MRN with the 1-based zone
     * number followed by the name; for example, zone index 1 and Kitchen give 2Kitchen, and a null
     * name sends only the digit.
     */
    public final void setRoomName(String name) {
        roomName = name;
        if (getHost().getDeviceInfo().hasNetworkControl()) {
            host.sendCommandWithValue(MessageType.MRN, String.format(Locale.US, "%d%s", getZoneId().getIndex() + 1, (name != null ? name : "")));
        }

        notifyChangeFor(RemoteController.Change.ROOM_NAME, getZoneId());
    }

    /**
     * Appends this zone's power and input message types to the caller's list.
     */
    public void addCommands(List<MessageType> result) {
        result.add(commands.power);
        result.add(commands.input);
    }

    /**
     * Disabling also fires onReady to every listener.
     */
    public final void setRemoteEnabled(boolean enable) {
        getRemoteControl().setActive(enable);

        if (!enable) {
            notifyReady();
        }
    }

    /**
     * Queries tone and speaker levels, plus balance when preset is set; both parameters are
     * ignored.
     */
    public void refreshAll(boolean enableCcm, boolean delayed) {
        refreshInputs();
        refreshSpeakers();

        if (features.preset) {
            host.sendImmediateCommand(commands.balance);
        }
    }

    public boolean isAutoSoundRetriever() {
        return false;
    }

    /**
     * A service the host has no device for counts as available.
     */
    public boolean isSelectorAvailable(ServiceType svc) {
        DeviceInfo2 di = host.getInputSelector().getDevice(svc);
        if (di != null) {
            return di.isAvailableFor(getZoneId());
        }
        return true;
    }

    // ----- getters/setters

    public ConnectionType getSelectorType() {
        // UNKNOWN stands for "no current selector", both before the first input report and after
        // an unknown code.
        return (currentSelector != null ? currentSelector.getType() : ConnectionType.UNKNOWN);
    }

    public SpeakerSetting getSpeaker(SpeakerSetting.SpeakerChannel ch) {
        return speakerLevels.get(ch.getIndex());
    }

    /**
     * Sends MZC as the 1-based zone number followed by the colour in two uppercase hex digits; for
     * example, zone index 0 and colour 10 give 10A.
     */
    public final void setRoomColor(int color) {
        roomColor = color;
        if (getHost().getDeviceInfo().hasNetworkControl()) {
            host.sendCommandWithValue(MessageType.MZC, String.format(Locale.US, "%d%02X", getZoneId().getIndex() + 1, color));
        }
        notifyChangeFor(RemoteController.Change.ROOM_COLOR, getZoneId());
    }

    public void setPendingSource(ServiceType svc) {
        pendingSource = svc;
    }

    public void removeListener(Listener listener) {
        notifier.remove(listener);
    }

    /**
     * Notifies MUTE only when the parsed value differs; an unparsable value is dropped.
     */
    void parseMute(Message message) {
        boolean v;

        try {
            v = message.getValue().toBoolean();
        } catch (CharConversionException ignore) {
            return;
        }

        if (muted == v) {
            return;
        }

        muted = v;
        notifyChange(RemoteController.Change.MUTE);
    }

    public void setSoundRetriever(boolean bool) {
    }

    public boolean isAvDirect() {
        return false;
    }

    public DeviceList2 getSelectors() {
        return selectors;
    }

    public int getBalance(){
        return balance;
    }

    public int getSpeakerLevel(SpeakerSetting.SpeakerChannel ch) {
        if ((features.balanceRange & ch.getMask()) == 0)
            return 0;

        return speakerLevelValues.get(ch.getIndex());
    }

    /**
     * Loads the image unless it is 0x7F and sends MZI on network models; unlike the report path, a
     * 0x7F value here does not clear the loader.
     */
    public final void setRoomImage(int id) {
        roomImage = id;

        if (roomImage != 0x7F) {
            ImageLoader.getInstance().load(this);
        }

        if (getHost().getDeviceInfo().hasNetworkControl()) {
            host.sendCommandWithValue(MessageType.MZI, String.format(Locale.US, "%d%02X", getZoneId().getIndex() + 1, id));
        }

        notifyChangeFor(RemoteController.Change.ROOM_IMAGE, getZoneId());
       }

    /**
     * setPower runs only on a real transition, so its power-on re-query and power-off checks
     * happen once per change.
     */
    void parsePower(Message message) {
        boolean r;

        try {
            r = message.getValue().toBoolean();
        } catch (CharConversionException e) {
            return;
        }

        if (r != powerOn) {
            setPower(r);
        }
    }
    public void setAvDirect(boolean bool){} ;

    /**
     * Re-sends the current name, image and colour through their setters; an empty name is replaced
     * by the display name and sent as such.
     */
    public void refreshDisplay() {
        setRoomName(getNameOrDefault());
        setRoomImage(getRoomImage());
        setRoomColor(getRoomColor());
    }

    /**
     * Lists the zone's selectors, then every enabled network device that is available for this
     * zone, each wrapped as an Item.
     */
    public List<Item> getItems() {
        List<Item> result = new ArrayList<>();

        boolean first = false;

        DeviceInfoUtil s = getSelectors().findDevice(ConnectionType.MUSIC_SERVER);
        if (s != null) {
            first = true;
        }

        // When the zone has a MUSIC_SERVER selector and the host also has a DLNA device,
        // MUSIC_SERVER entries are left out, so the DLNA device item appears instead.
        boolean dlna = getNetworkInfo().getDevice(ServiceType.DLNA) != null;

        for (DeviceInfoUtil selector : getSelectors().getDeviceList()) {
            if (selector.getType() == ConnectionType.MUSIC_SERVER) {
                if (first && dlna) {
                    // DLNA selector の重複は削除
                    continue;
                }
            }

            result.add(new SelectorItem(selector));
        }

        for (DeviceInfo2 itr : getNetworkInfo().getEnabledDevices()) {
            if (itr.isAvailableFor(getZoneId())) {
                result.add(new DeviceItem(itr));
            }
        }

        return result;
    }

    public void setLockRange(int option){};

    /**
     * Handles an input report: unknown codes give a null currentSelector, and an unparsable value
     * is ignored.
     */
    void parseSelector(Message message) {
        ConnectionType type;

        try {
            type = ConnectionType.fromCode(message.getValue().toInt());
        } catch (CharConversionException ignore) {
            return;
        }

        // An unchanged type is ignored unless a network switch is pending, because selectNetDevice
        // waits for this report to apply its device.
        if(currentSelector==null||currentSelector.getType() != type||netChanging) {
            DeviceInfoUtil previous = currentSelector;

            LogUtil.LogTags.devLogger.debug(host.getName() + String.format("ZONE: Selector Changed  %02X  (net changing=%s)", type.getCode(), netChanging?"true":"false"));

            // findDevice gives null for a type the zone's list lacks; the DAB, tuner-band and
            // timer steps still run before the null check returns.
            currentSelector = selectors.findDevice(type);
            if (cdPlayer != null && currentSelector != null && currentSelector.getType() == ConnectionType.TV_CD) {
                cdPlayer.activate();
            }

            // Polling starts when the input moves onto DAB from anything else, including no
            // previous selector. It stops when the input leaves DAB or when the first report is a
            // non-DAB type. For example, DAB to FM stops it, and DAB to DAB during a pending
            // switch does nothing.
            if(dabController != null) {
                if( (previous != null && previous.getType() == ConnectionType.TUNER_DAB) ||
                    (type != ConnectionType.TUNER_DAB) )
                {
                    if( (previous == null || previous.getType() == ConnectionType.TUNER_DAB) && type != ConnectionType.TUNER_DAB ) {
                        dabController.stopPolling();
                    }
                } else {
                    dabController.startPolling();
                }
            }

            // Runs before the null check so the band follows even an unknown selector;
            // updateTunerBand returns early for non-tuner types.
            updateTunerBand();

            if (DeviceInfoUtil.isTuner(getSourceType())) {
                host.stopInputTimer();
            }

            // With no matching selector, nothing is notified and a pending network switch stays
            // pending.
            if(currentSelector == null) {
                LogUtil.LogTags.dbgLogger.info("CurrentSelectors()=null");
                return;
            }

            // Leaving network or USB removes the zone from playback, entering adds it, and moves
            // between two network types or two other types change nothing.
            if ((previous != null && DeviceInfoUtil.isNetworkOrUsb(previous.getType())) || !DeviceInfoUtil.isNetworkOrUsb(currentSelector.getType())) {
                if ((previous != null && DeviceInfoUtil.isNetworkOrUsb(previous.getType())) && !DeviceInfoUtil.isNetworkOrUsb(currentSelector.getType())) {
                    // NetworkからNetwork以外のタイプに切り替わった
                    getHost().getPlaybackControl().removeZone(zoneInfo.getZone());
                }
            } else {
                // Network以外からNetworkタイプに切り替わった
                getHost().getPlaybackControl().addZone(zoneInfo.getZone());
            }

            notifyChange(RemoteController.Change.SELECTOR);

            // The pending flag is cleared whether or not the device is applied; the device is
            // applied only when the arrived selector matches the requested type.
            if(netChanging) {
                netChanging = false;
                if(netSelector != null && currentSelector.getType() == netSelector.getType()) {
                    host.getPlaybackControl().setDevice(netDevice, true);
                }
            }

        }
    }

    public void setAdjustable(boolean bool){
        adjustable=bool;
    };

    public void onFocus() {
        notifyChangeFor(RemoteController.Change.ON_FOCUS, getZoneId());
    }

    public void setPcpLevel(int option){};

    /**
     * Notifies VOLUME only on change and leaves volumeFloat alone; syncVolume realigns it.
     */
    void parseVolume(Message message) {
        int v;

        try {
            v = message.getValue().toInt();
        } catch (CharConversionException e) {
            return;
        }

        if (volumeLevel == v) {
            return;
        }

        volumeLevel = v;
        notifyChange(RemoteController.Change.VOLUME);
    }

    /**
     * Returns whether the value differed, so the caller can tell a real change from a repeat.
     */
    public boolean setEnabled(boolean bool){
        boolean changed = enabledFlag != bool;
        enabledFlag=bool;
        return changed;
    };

    public boolean isHibitConvert() {
        return false;
    }

    public final void markNameEdited() {
        nameEdited = true;
    }

    public Boolean getAdjustable(){
        return adjustable;
    }

    /**
     * Values outside min..max, or zones without volume control, send nothing; for example, with
     * max 98, a value of 99 is dropped.
     */
    public void sendVolumeChange(int volume){
        if( zoneInfo.hasVolumeControl() && zoneInfo.getMinVolume() <= volume && volume <= zoneInfo.getMaxVolume() ) {
            host.sendCommandPair(commands.volume, commands.volume, ResponseValue.fromDecimal(volume));
        }
    }

    /**
     * Dispatches one device message by its type and returns true for the messages this zone takes
     * as handled. The fixed per-zone types are checked first, then the tone and speaker-level
     * arrays. Every remaining message is offered to the CD player and DAB controller without
     * ending dispatch, then tuning, presets and the shared room and multiroom types are checked.
     */
    public boolean handleMessage(Message message) {
        // Rejecting nul first stops a nul message from matching a command field that is itself nul
        // in this zone's set.
        if (message.getType() == MessageType.nul) {
            return false;
        }
        if (message.getType() == commands.power) {
            parsePower(message);
            return true;
        }

        if (message.getType() == commands.mute) {
            parseMute(message);
            return true;
        }

        if (message.getType() == commands.volume) {
            parseVolume(message);
            return true;
        }

        if (message.getType() == commands.input) {
            parseSelector(message);
            return true;
        }

        if (message.getType() == commands.balance) {
            handleBalance(message);
            return true;
        }

        // Each channel has its own message type in commands.tones, so the channel is found by
        // matching the type.
        for (ToneSetting.ToneChannel ch : ToneSetting.ToneChannel.values()) {
            if (message.getType() == commands.tones[ch.getIndex()]) {
                parseTone(ch, message);
                return true;
            }
        }

        for (SpeakerSetting.SpeakerChannel s : SpeakerSetting.SpeakerChannel.values()) {
            if (message.getType() == commands.levels[s.getIndex()]) {
                parseSpeakerLevel(s, message);
                return true;
            }
        }

        // The CD and DAB helpers see a message that reaches this point even when they act on it;
        // dispatch continues below.
        if(cdPlayer!=null){
            cdPlayer.handleMessage(message);
        }
        
        if(dabController!=null){
            dabController.handleCommand(message);
        }

        // Tuning reports go to onDirectTune and count as handled.
        if (message.getType() == commands.tuning){
            tunerController.onDirectTune(message);
            return true;
        }

        // Preset reports go to onTuningStatus, but false is returned.
        if (message.getType() == commands.presets){
            tunerController.onTuningStatus(message);
            return false;
        }

        // These types carry a zone digit in the value, so each handler checks that the report is
        // for this zone. An MSS report on a zone without speaker setup falls through to false, and
        // MMT is processed but returns false.
        switch (message.getType()) {
            case MSS:
                if (zoneInfo.hasSpeakerSetup()) {
                    return handleSpeakerMode(message);
                }
                break;
            case MRN:
                return handleRoomName(message);
            case MZI:
                return handleRoomImage(message);
            case MZC:
                return handleRoomColor(message);
            case MMT:
                if (getHost().getDeviceInfo().hasNetworkControl() && getRemoteControl().isMaster()) {
                    setExtraMode(message.getValue());
                }
                return false;
        }

        return false;
    }

    /**
     * Returns whether the flag actually changed.
     */
    public final boolean setMainChanged(boolean bool) {
        boolean result = (bool != isMain);
        isMain = bool;

        return (result);
    }

    /**
     * 電源On時に状態を取り直す
     */
    protected void  resetPending(){
        // Clears the flag first, then queries mute and volume (when the zone has volume control),
        // balance (when preset is set), tones, speaker levels, tuning and presets, and stops DAB
        // tuning.
        refreshPending = false;
        if( zoneInfo.hasVolumeControl() ) {
            host.sendCommand(commands.mute);
            host.sendCommand(commands.volume);
        }
        if(features.preset){
            host.sendCommand(commands.balance);
        }
        refreshInputs();
        refreshSpeakers();
        host.sendCommand(commands.tuning);
        host.sendCommand(commands.presets);

        if(dabController != null) {
            dabController.stopTuning();
        }
    }

    public Boolean getEnabled(){
        return enabledFlag;
    }

    /** @return true once the zone's settings are in the app's files; false for a receiver new to the app */
    public final boolean isUpdating() {
        return stateSaved;
    }

    public void setHibitConvert(boolean connection){
    };

    /**
     * Example: 29.6 gives 30 and 29.4 gives 29.
     */
    public int getVolumeRounded() { return roundToInt(volumeFloat); }

    public void setMusicOptimizer(boolean bool) {};

    public final boolean isMain() {
        return isMain;
    }

    public float getVolumeFloat() { return volumeFloat;}

    public Features getFeatures() {
        return features;
       }

    public void setToneDirect(boolean bool){
    };
    public boolean isToneDirect() { return false;}

    public CdPlayer getCdPlayer(){return cdPlayer;}

    /**
     * Only zones with volume control send; the local flag changes when the device's report arrives
     * through parseMute.
     */
    public void sendMute(boolean muted){
        if( zoneInfo.hasVolumeControl() )
            host.sendCommandWithValue(commands.mute, ResponseValue.fromBool(muted));
    }

    public TunerController getTunerController(){
        return tunerController;
    }

    public final int getRoomColor() {
        return roomColor;
    }

    public void setPhaseMatchingBass(boolean bool){};

    public UpsamplingMode getUpsampling() {
        return UpsamplingMode.UP1X;
    }

    public TunerPresetController getDabController(){
        return dabController;
    }

    public void setPBass(boolean bool){};

    public void clearOptions(){}

    /**
     * Only stops DAB polling; parseSelector restarts it on the next move onto DAB.
     */
    public void refreshDab(){
        if(dabController != null) {
            dabController.stopPolling();
        }
    }

    /**
     * The other-zone check runs at once on power-off, and setPower runs it again when the off
     * report arrives.
     */
    public void sendPower(boolean bool){
        host.sendCommandWithValue(commands.power, ResponseValue.fromBool(bool));
        if(!bool) {
            host.checkOtherZonesPower(zoneInfo.getZone());
        }
    }

    public int getVolumeLevel(){
        return volumeLevel;
    }

    /**
     * With more than one zone on the host this gives "model - zone name", for example "X - Zone2";
     * with a single zone it gives the model name alone.
     */
    public final String getDisplayName() {
        if (getHost().getZones().size() > 1) {
            return String.format("%s - %s", getHost().getDeviceInfo().getModelName(), zoneInfo.getName());
        } else {
            return getHost().getDeviceInfo().getModelName();
        }
    }

    public void setSBass(boolean bool){};

    public final void clearNameEdited() {
        nameEdited = false;
    }

    public void setPcpFixed(boolean bool){};

    public RemoteController getHost(){
        return host;
    }

    /**
     * A null or empty room name falls back to the display name.
     */
    public final String getNameOrDefault() {
        if (roomName == null || roomName.length() == 0) {
            return getDisplayName();
        } else {
            return roomName;
        }
    }

    /**
     * Read-and-clear: a second call returns null until setPendingSource is called again.
     */
    public ServiceType takePendingSource() {
        ServiceType result = pendingSource;
        pendingSource = null;
        return result;
    }

    public boolean isOptionE(){
        return false;
    }

    public com.obmelio.jp.newremote.app.deviceinfo.Zone getZoneId(){return zoneInfo.getZone();} ;

    public final int getRoomImage() {
        return roomImage;
    }

    public DeviceGroupInfo getZoneInfo(){
        return zoneInfo;
    } ;

    /**
     * Realigns the local value only when it rounds to something other than the device level. For
     * example, with level 30, 29.6 stays as it is, but 28.2 rounds to 28 and becomes 30.0.
     */
    public void syncVolume() {
        if (volumeLevel != roundToInt(volumeFloat)) {
            volumeFloat = volumeLevel;
        }
    }

    /**
     * Fans change and ready events out to the registered listeners, passing self as the zone.
     */
    private class Notifier extends ListenerSet<Listener> {
        public void notifyChange(RemoteController.Change what)
        {
            for (Listener item : snapshot()) {
                item.onChanged(self, what);
            }
        }

        public void notifyReady() {
            for (Listener item : snapshot()) {
                item.onReady(self);
            }
        }
    }

    /**
     * Asks the host's playback control whether this zone id is active there.
     */
    public boolean isControlled() {
        return host.getPlaybackControl().isActive(getZoneId());
    }

    public boolean isGoogleCast() {
        if (DeviceInfoUtil.isNetworkSource(getSelectorType()) && getSelectorInfo().getServiceType() == ServiceType.GOOGLE_CAST) {
            //selectorがストリーミングタイプで、サービスタイプがGoogleCASTの時にtrueとなる
            return true;
        }
        else{
            return false;
        }
    }

    public final boolean isNameEdited() {
        return nameEdited;
    }

    /**
     * onReady is fired through notifyReady, for example when setRemoteEnabled(false) is called;
     * onChanged is fired once per Change kind reported for this zone.
     */
    public interface Listener {
        void onReady(Zone z);
        void onChanged(Zone z, RemoteController.Change change);
    }

    /**
     * Entries built by getItems for a source picker; select starts the matching selection path.
     */
    public interface Item {
        void select();

        Drawable getIcon();
        String  name();
    }

    /**
     * Wraps a selector-list entry; selecting it sends the input change through selectSource.
     */
    private class SelectorItem implements Item {
        private final DeviceInfoUtil selector;

        public SelectorItem(DeviceInfoUtil selector) {
            this.selector = selector;
        }

        @Override
        public void select() {
            selectSource(selector);
        }

        @Override
        public Drawable getIcon() {
            return selector.getIcon().getIcon();
        }

        @Override
        public String name() {
            return selector.getName();
        }
    }

    /**
     * Each mode has a two-digit code.
     */
    public enum UpsamplingMode {
        UP1X("00"),
        UP2X("01"),
        UP4X("02"),
        UP8X("03")
        ;

        /**
         * Filled in the static block after the constants exist; fromCode returns null for a code
         * not in the map, as HashMap.get does.
         */
        private static final Map<String, UpsamplingMode> byCode = new HashMap<>();
        static {
            for (UpsamplingMode e : UpsamplingMode.values()) {
                byCode.put(e.code, e);
            }
        }

        public static UpsamplingMode fromCode(String code) {
            return byCode.get(code);
        }

        private final String code;

        UpsamplingMode(String s) {
            code = s;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Same code lookup as UpsamplingMode, with null for an unknown code.
     */
    public enum ToggleMode {
        OFF("00"),
        ON("01"),
        FULLBAND("02")
        ;

        private static final Map<String, ToggleMode> byCode = new HashMap<>();
        static {
            for (ToggleMode e : ToggleMode.values()) {
                byCode.put(e.code, e);
            }
        }

        public static ToggleMode fromCode(String code) {
            return byCode.get(code);
        }

        private final String code;

        ToggleMode(String s) {
            code = s;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Wraps a network device; selecting it goes through selectNetDevice, which may defer the
     * device until the input switch is reported.
     */
    private class DeviceItem implements Item {

        private DeviceInfo2 device;

        public DeviceItem(DeviceInfo2 device) {
            this.device = device;
        }

        @Override
        public void select() {
            selectNetDevice(device);
        }

        @Override
        public Drawable getIcon() {
            return device.getIcon();
        }

        @Override
        public String name() {
            return device.getName();
        }

    }

    /**
     * VOCAL_DIALOG is accepted by the API, but reads return 0 and writes are skipped or only
     * logged.
     */
    public enum ToneType {
        TREBLE,
        BASS,
        VOCAL_DIALOG,
    }


    /**
     * Capability flags fixed at construction from the device description and the zone id.
     */
    public final class Features {
        /**
         * Zone tests volumeMax as a bitmask of tone channels and balanceRange as a bitmask of
         * speaker channels; volumeSupported is just volumeMax being nonzero.
         */
        int volumeMax;
        boolean limit;
        boolean power;
        boolean roomCtl;
        boolean speaker;
        boolean bass;
        boolean touch;
        boolean pro;
        boolean proFlag;
        boolean toneDirect;
        boolean treble;
        boolean tuner;
        boolean display;
        boolean source;
        DeviceBrands.HiBitSupport            hiBitSupport   = DeviceBrands.HiBitSupport.NONE;
        DeviceBrands.UpsamplingCaps         upsamplingCaps = DeviceBrands.UpsamplingCaps.NONE;
        boolean diracSlot;
        boolean autoSoundRetriever;
        boolean quality;
        DeviceBrands.AvDirectMode                avDirectMode = DeviceBrands.AvDirectMode.NONE;
        boolean lockRange;
        boolean multiroom;
        boolean riCdPlayer;
        boolean sBass;
        boolean cecTv;
        boolean preset;
        boolean speakerSetup;
        boolean riAmp;
        DeviceBrands.ProLevel              modelTier   = DeviceBrands.ProLevel.NONE;
        boolean proOnly;
        boolean zoneSetup;
        boolean subSetup;
        int balanceRange;
        boolean networkAudio;
        boolean mainOnly;
        DeviceBrands.CdPlayerControl               cdPlayerControl;
        boolean channels;
        boolean audio;
        boolean pBass;
        boolean proFlagOnly;
        boolean cecPlayer;
        boolean features;
        boolean volumeSupported;
        boolean network;
        boolean extendedAudio;

        /**
         * Sets the flags shared by every zone first, then fills the rest by zone.
         */
        Features(DeviceBrands v, DeviceGroupInfo source) {
            volumeMax = v.volumeMaxFor(source.getZone());
            volumeSupported = volumeMax != 0;
            balanceRange = v.balanceRangeFor(source.getZone());

            networkAudio = v.supportsNetworkAudio();
            extendedAudio = v.supportsExtendedAudio();
            limit = v.hasLimit();
            mainOnly = (source.getZone() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) && v.supportsMainOnly();
            tuner = v.hasTuner();
            power = v.hasPower();
            roomCtl = v.hasRoomControl();
            speaker = v.hasSpeaker();
            bass = v.hasBass();
            touch = v.hasTouch();
            treble = v.hasTreble();
            riAmp = v.hasRiAmp();
            riCdPlayer = v.hasRiCdPlayer();
            cdPlayerControl = v.getCdPlayerControl();

            // preset starts false, and the main-zone summary reads it as false.
            preset = false;

            // Main gets the full capability set. ZONE2 has no break, so after its own fields it
            // also runs the default branch.
            switch (source.getZone()) {
                case MAIN:
                    audio = v.hasAudio();
                    proOnly = v.hasProOnly();
                    toneDirect = v.hasToneDirect();
                    display = v.hasDisplay();
                    multiroom = v.hasMultiroom();
                    channels = v.hasChannels();
                    subSetup = v.hasCecTv() && v.hasSubSetup();
                    cecPlayer = v.hasCecPlayer();
                    cecTv = v.hasCecTv();
                    zoneSetup = v.hasZoneSetup();
                    speakerSetup = v.hasSpeakerSetup();
                    // Main counts as network-capable unless the model year is 2009; other zones
                    // need model year 2012 or later.
                    network = v.isNetworkServiceEnabled() && v.getModelYear() != 2009;
                    pro = v.getProLevel() != DeviceBrands.ProLevel.NONE;
                    proFlagOnly = v.getProLevel() == DeviceBrands.ProLevel.PRO;
                    proFlag = v.getProLevel() == DeviceBrands.ProLevel.PRO;
                    hiBitSupport = v.getHiBitSupport();
                    this.upsamplingCaps = v.getUpsamplingCaps();
                    autoSoundRetriever = v.hasAutoSoundRetriever();
                    lockRange = v.hasLockRange();
                    pBass = v.hasPBass();
                    sBass = v.hasSBass();
                    quality = v.hasQuality();
                    this.source = v.getVocalRange() != null;
                    avDirectMode = v.getAvDirectMode();
                    diracSlot = v.hasDiracSlot();
                    // Summary flag: true if any main-zone capability is present. For example, a
                    // main zone with no other capability but a nonzero volumeMax is still true.
                    features = audio || proOnly || toneDirect ||
                            display || volumeSupported || balanceRange != 0 ||
                            preset || pro || proFlagOnly ||
                            hiBitSupport != DeviceBrands.HiBitSupport.NONE ||
                            upsamplingCaps != DeviceBrands.UpsamplingCaps.NONE ||
                            autoSoundRetriever || lockRange || pBass || sBass || diracSlot;
                    modelTier = v.getProLevel();
                    break;
                // Only when the device has a second zone does ZONE2 get its CEC and zone-setup
                // flags; it then continues into the default branch.
                case ZONE2:
                    if (v.hasZone2()) {
                        cecPlayer = v.hasCecPlayer();
                        cecTv = v.hasCecTv();
                        zoneSetup = v.hasZoneSetup();
                    }
                // Non-main zones get speaker setup only on 2012 or later models, and their summary
                // flag depends only on volume and balance.
                default:
                    if (v.hasSpeakerSetup()) {
                        speakerSetup = v.getModelYear() >= 2012;
                    }

                    network = v.isNetworkServiceEnabled() && v.getModelYear() >= 2012;
                    features = volumeSupported || balanceRange != 0;
                    break;
            }
        }

        public boolean isDisplay() {
            return display;
        }

        public boolean isPBass() {
            return pBass;
        }

        public boolean isPro() {
            return pro;
        }

        public boolean isProOnly() {
            return proOnly;
        }

        public boolean isRiAmp() {
            return riAmp;
        }

        public boolean isRiCdPlayer() {
            return riCdPlayer;
        }

        public boolean isSBass() {
            return sBass;
        }

        public int getBalanceRange() {
            return balanceRange;
        }

        public boolean isQuality() {
            return quality;
        }

        public int getVolumeMax() {
            return volumeMax;
        }

        public boolean isToneDirect() {
            return toneDirect;
        }

        public DeviceBrands.UpsamplingCaps getUpsamplingCaps() {
            return upsamplingCaps;
        }

        public boolean isNetwork() {
            return network;
        }

        public boolean isSource() {
            return source;
        }

        public boolean isAutoSoundRetriever() {
            return autoSoundRetriever;
        }

        public DeviceBrands.AvDirectMode getAvDirectMode() {
            return avDirectMode;
        }

        public boolean isPreset() {
            return preset;
        }

        public boolean isFeatures() {
            return features;
        }

        public DeviceBrands.CdPlayerControl getCdPlayerControl() {
            return cdPlayerControl;
        }

        public boolean isCecPlayer() {
            return cecPlayer;
        }

        public boolean isCecTv() {
            return cecTv;
        }

        public boolean isDiracSlot() {
            return diracSlot;
        }

        public boolean isSpeakerSetup() {
            return speakerSetup;
        }

        public boolean isPower() {
            return power;
        }

        public boolean isSpeaker() {
            return speaker;
        }

        public boolean isMainOnly() {
            return mainOnly;
        }

        public boolean isTreble() {
            return treble;
        }

        public boolean isTuner() {
            return tuner;
        }

        public boolean isLimit() {
            return limit;
        }

        public boolean isBass() {
            return bass;
        }

        public boolean isRoomCtl() {
            return roomCtl;
        }

        public boolean isTouch() {
            return touch;
        }

        public boolean isProFlagOnly() {
            return proFlagOnly;
        }

        public boolean isMultiroom() {
            return multiroom;
        }

        public boolean isAudio() {
            return audio;
        }

        public boolean isChannels() {
            return channels;
        }

        public DeviceBrands.HiBitSupport getHiBitSupport() {
            return hiBitSupport;
        }

        public boolean isLockRange() {
            return lockRange;
        }

        public boolean isProFlag() {
            return proFlag;
        }

        public DeviceBrands.ProLevel getModelTier() {
            return modelTier;
        }
    }

    /**
     * Holder for one channel's treble and bass; parseTone replaces the stored instance instead of
     * mutating it.
     */
    public class ToneValues {
        int treble = 0;
        int bass = 0;

        ToneValues() {
        }
    }

}
