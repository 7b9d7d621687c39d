/*
 * Parses a device-info XML document, through XmlParser callbacks, into one object that holds the
 * root element's attributes, lists of each recognised child element built by that element type's
 * own parse method, and a map of function entries. The static create method drives the sequence:
 * it runs the parser with the new object as handler, rejects the result when parsing fails or no
 * model or zone was found, then marks it parsed and pushes the model name and id into the Device.
 * After that the getters only read the collected state; most feature queries are a key lookup in
 * the function map, and the enum-valued ones turn that map's text into a constant by name.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import com.obmelio.jp.newremote.discovery.Device;
import com.obmelio.jp.newremote.util.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 機器情報 (NRI の応答 XML) を解析した機器のモデル。
 *
 * <pre>
 * &lt;device id="..." brand="OBMELIO" model="..." year="2019" firmware="..." region="NORTH_AMERICA"
 *         friendlyname="..." macaddress="..." type="AV_RECEIVER"&gt;
 *   &lt;zone id="1" name="Main" volmax="80" volstep="1"/&gt;          ゾーン (DeviceGroupInfo)
 *   &lt;selector id="10" name="BD/DVD" zone="3"/&gt;                  入力 (DeviceInfoUtil)
 *   &lt;netservice id="0E" name="TuneIn" enable="3"/&gt;             ネットワークサービス (DeviceInfo2)
 *   &lt;tone id="FRONT" zone="1" min="-10" max="10" step="1"/&gt;     トーン (ToneSetting)
 *   &lt;level id="CENTER" zone="1" min="-12" max="12" step="1"/&gt;   レベル (SpeakerSetting)
 *   &lt;range id="vocal" value="1" min="0" max="5" step="1"/&gt;        範囲 (RangeSetting: vocal, volume)
 *   &lt;presetinfo value="2" max="4"/&gt;                             (InputPresetSetting)
 *   &lt;soundmode id="LMD Movie/TV" value="1" code="MOVIE" position="1"/&gt;
 *   &lt;tuner band="FM" min="87500" max="108000" step="50"/&gt;
 *   &lt;preset id="1" band="1" freq="87.50" name=""/&gt;
 *   &lt;function id="Cec" value="1"/&gt;                             機能 (has/supports/is)
 * &lt;/device&gt;
 * </pre>
 */
public class DeviceBrands implements XmlParser.XmlHandler {

    public enum Brand { PIONEER, OBMELIO, INTEGRA }

    /** 種類の分からないリスニングモード */
    public enum DeviceKind {
        UNKNOWN;

        public int getCode() {
            return -1;
        }
    }

    /** AV ダイレクト */
    public enum AvDirectMode { NONE, SUPPORTED, AV_DIRECT, CINEMA_DEDICATED }

    /** CD プレーヤー操作 */
    public enum CdPlayerControl { NONE, SIMPLE, FULL }

    /** Hi-Bit 変換 */
    public enum HiBitSupport { NONE, SUPPORTED }

    public enum ProLevel { NONE, STANDARD, PRO }

    /** アップサンプリングの倍率 */
    public enum UpsamplingCaps { NONE, CAPS_1X2X4X, CAPS_1X8X }

    /**
     * AV_RECEIVER and SLIM_AVR share the label "AV Receiver", so the label alone cannot tell them
     * apart.
     */
    public enum DeviceType {
        AV_RECEIVER("AV Receiver"),
        SLIM_AVR("AV Receiver"),
        NETWORK_PLAYER("Network Player");

        private final String label;

        DeviceType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /** HDMI 出力の切替方式 */
    public enum InputMode { NONE, SHARE, DEDICATED }

    private Device device;
    /**
     * Raw attributes of the root device element. Getters read them with their own fallbacks, and
     * they stay empty when create is given no document.
     */
    private final HashMap<String, String> attributes = new HashMap<>();
    /**
     * Function id to value text. A value of "0" is never stored, so a key's presence alone means
     * the function is on.
     */
    private final HashMap<String, String> functions = new HashMap<>();
    private final ArrayList<DeviceGroupInfo> zones = new ArrayList<>();
    private final ArrayList<DeviceInfoUtil> selectors = new ArrayList<>();
    private final ArrayList<DeviceInfo2> services = new ArrayList<>();
    private final ArrayList<ToneSetting> tones = new ArrayList<>();
    private final ArrayList<SpeakerSetting> levels = new ArrayList<>();
    /**
     * Keyed by the range element's id; a later range with the same id replaces the earlier one.
     */
    private final HashMap<String, RangeSetting> ranges = new HashMap<>();
    private final ArrayList<SoundModeSetting> soundModes = new ArrayList<>();
    private final ArrayList<TunerSettings> tuners = new ArrayList<>();
    private final ArrayList<TunerPreset> presets = new ArrayList<>();
    private InputPresetSetting presetInfo;
    private String friendlyName;
    /**
     * Model year, parsed as decimal from the year attribute; 0 when it is absent or not a number.
     */
    private int version;
    /**
     * True only after create has accepted a non-null document; getZoneConfigs depends on it.
     */
    private boolean parsed;

    private DeviceBrands(Device device) {
        this.device = device;
    }

    /**
     * 機器情報を解析する。
     * @param device 接続先の機器
     * @param nri NRI の応答。null の場合は機器情報の無いモデル (ゾーン無し) を返す。
     * @return 解析結果。XML が不正、またはゾーンが 1 つも無い場合は null。
     */
    public static DeviceBrands create(Device device, String nri) {
        DeviceBrands info = new DeviceBrands(device);
        // Without a document the object keeps empty lists, parsed stays false and the device is
        // not updated, so getModelName and getDisplayName return null here.
        if (nri == null) {
            return info;
        }
        // Three rejections: the parser reports failure, the root has no model attribute, or no
        // zone element produced an entry.
        if (!new XmlParser().parse(nri, info, "") || info.attributes.get("model") == null || info.zones.isEmpty()) {
            return null;
        }
        // parsed is set before the model info is pushed into the device, and only on the success
        // path.
        info.parsed = true;
        device.setModelInfo(info.getModelName(), info.getDeviceId());
        return info;
    }

    /** 16 進の数値を返す。数値でなければ 0。 */
    public static int parseInt(String s) {
        return toInt(s);
    }

    /** 16 進の数値を返す。数値でなければ 0。 */
    public static int toInt(String s) {
        // A missing value counts as 0 rather than an error.
        if (s == null) {
            return 0;
        }
        try {
            // Radix 16 after trimming: "1A" gives 26, " 0E " gives 14, and "G1" fails and gives 0.
            return Integer.parseInt(s.trim(), 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Decimal counterpart with a caller-chosen fallback: "2019" gives 2019, while "07E3" fails and
     * gives the fallback.
     */
    private static int toDecimal(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void onStartTag(XmlParser.TagPath tag, String name, HashMap<String, String> attrs) {
        // Root element: all its attributes are kept, a missing friendlyname becomes "" and the
        // year becomes version. Because a parent's start tag precedes its children's, version is
        // already set when any netservice child is parsed.
        if (tag.matches("/device")) {
            attributes.putAll(attrs);
            friendlyName = attrs.get("friendlyname") != null ? attrs.get("friendlyname") : "";
            version = toDecimal(attrs.get("year"), 0);
            return;
        }
        // Only direct children of the root pass; deeper elements are skipped, and element names
        // not listed in the switch fall through it unrecorded.
        if (!tag.matches("/device/" + name)) {
            return;
        }
        switch (name) {
            case "zone":
                // Each element parser may return null, in which case the element is dropped; the
                // same pattern repeats for every list below.
                DeviceGroupInfo zone = DeviceGroupInfo.parse(attrs);
                if (zone != null) {
                    zones.add(zone);
                }
                break;
            case "selector":
                DeviceInfoUtil selector = DeviceInfoUtil.fromMap(attrs);
                if (selector != null) {
                    selectors.add(selector);
                }
                break;
            case "netservice":
                DeviceInfo2 service = DeviceInfo2.parse(attrs, version);
                if (service != null) {
                    services.add(service);
                }
                break;
            case "tone":
                ToneSetting tone = ToneSetting.parse(attrs);
                if (tone != null) {
                    tones.add(tone);
                }
                break;
            case "level":
                SpeakerSetting level = SpeakerSetting.parse(attrs);
                if (level != null) {
                    levels.add(level);
                }
                break;
            case "range":
                RangeSetting range = RangeSetting.parse(attrs);
                // A range that parses but has no id attribute is dropped, since the id is its map
                // key.
                if (range != null && attrs.get("id") != null) {
                    ranges.put(attrs.get("id"), range);
                }
                break;
            case "presetinfo":
                // Each presetinfo element replaces the previous one, and a null parse result
                // clears it.
                presetInfo = InputPresetSetting.parse(attrs);
                break;
            case "soundmode":
                SoundModeSetting mode = SoundModeSetting.parse(attrs);
                if (mode != null) {
                    soundModes.add(mode);
                }
                break;
            case "tuner":
                TunerSettings tuner = TunerSettings.parse(attrs);
                if (tuner != null) {
                    tuners.add(tuner);
                }
                break;
            case "preset":
                TunerPreset preset = TunerPreset.parse(attrs);
                if (preset != null) {
                    presets.add(preset);
                }
                break;
            case "function":
                String id = attrs.get("id");
                String value = attrs.get("value");
                // id="Cec" value="1" stores "1"; value="0" stores nothing; a missing value is
                // stored as "1"; a repeated id keeps the last value.
                if (id != null && !"0".equals(value)) {
                    functions.put(id, value != null ? value : "1");
                }
                break;
        }
    }

    @Override
    public void onEndTag(XmlParser.TagPath tag) {
    }

    @Override
    public void onText(XmlParser.TagPath tag, String text) {
    }

    private boolean has(String function) {
        // True for any stored value, including text that is not a number.
        return functions.containsKey(function);
    }

    /**
     * Matches the stored text to a constant's exact name, case-sensitive. value="AV_DIRECT" gives
     * AV_DIRECT; a missing value was stored as "1", which matches no constant, so the default is
     * returned, as it is when the function is absent.
     */
    private <E extends Enum<E>> E valueOf(Class<E> type, String function, E defaultValue) {
        String value = functions.get(function);
        if (value != null) {
            try {
                return Enum.valueOf(type, value);
            } catch (IllegalArgumentException ignore) {
            }
        }
        return defaultValue;
    }

    // ----- 機器

    public Device getDevice() {
        return device;
    }

    public Device getDiscoveryInfo() {
        return device;
    }

    public String getDeviceId() {
        // Falls back to the Device's own id when the root has no id attribute.
        return attributes.get("id") != null ? attributes.get("id") : device.getId();
    }

    public String getModelName() {
        return attributes.get("model");
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String name) {
        friendlyName = name;
    }

    /** 表示名: フレンドリー名、無ければモデル名 */
    public String getDisplayName() {
        // Empty or null friendly name falls back to the model name; e.g. friendlyname="" on a
        // model "X" gives "X".
        return friendlyName != null && friendlyName.length() > 0 ? friendlyName : getModelName();
    }

    public String getFirmwareVersion() {
        return attributes.get("firmware") != null ? attributes.get("firmware") : "";
    }

    public int getModelYear() {
        return version;
    }

    /**
     * Catching RuntimeException covers both a missing attribute (Enum.valueOf throws
     * NullPointerException for a null name) and an unknown name (IllegalArgumentException). The
     * type and region getters below use the same fallback scheme.
     */
    public Brand getBrand() {
        try {
            return Brand.valueOf(attributes.get("brand"));
        } catch (RuntimeException e) {
            return Brand.OBMELIO;
        }
    }

    public boolean isObmelio() {
        return getBrand() == Brand.OBMELIO;
    }

    public DeviceType getType() {
        try {
            return DeviceType.valueOf(attributes.get("type"));
        } catch (RuntimeException e) {
            return DeviceType.AV_RECEIVER;
        }
    }

    public Device.Region2 getRegion() {
        try {
            return Device.Region2.valueOf(attributes.get("region"));
        } catch (RuntimeException e) {
            return Device.Region2.NORTH_AMERICA;
        }
    }

    public String getIpAddress() {
        return device.getIpAddress();
    }

    public String getMacAddress() {
        return attributes.get("macaddress") != null ? attributes.get("macaddress") : "";
    }

    /** MAC アドレスの 12 桁 (UUID の node 部) */
    public String getUuidNode() {
        // Separators are removed and letters upper-cased, then the text is left-padded with zeros
        // to 12: "00:1a:2b:3c:4d:5e" gives "001A2B3C4D5E", "1a-2b" gives "000000001A2B", and an
        // empty address gives twelve zeros. Longer text is not shortened.
        String node = getMacAddress().replace(":", "").replace("-", "").toUpperCase();
        while (node.length() < 12) {
            node = "0" + node;
        }
        return node;
    }

    // ----- ゾーン / 入力 / サービス

    public List<DeviceGroupInfo> getZoneConfigs() {
        // Null until create has accepted a document, unlike getZones, which always returns the
        // list.
        return parsed ? zones : null;
    }

    public List<DeviceGroupInfo> getZones() {
        // The stored list itself is returned, so a caller's changes alter this object's state; the
        // same holds for the other list getters.
        return zones;
    }

    public List<DeviceInfoUtil> getInputs() {
        return selectors;
    }

    /** ゾーンで選べる入力 */
    public ArrayList<DeviceInfoUtil> getDevices(Zone zone) {
        ArrayList<DeviceInfoUtil> result = new ArrayList<>();
        for (DeviceInfoUtil selector : selectors) {
            // A selector is kept when its zone bits overlap the zone's mask: a selector zone of 3
            // and a mask of 2 give 3 & 2 = 2, so it is kept; a mask of 4 gives 0, so it is not.
            if ((selector.getZone() & zone.getMask()) != 0) {
                result.add(DeviceInfoUtil.copyOf(selector));
            }
        }
        return result;
    }

    public int getDefaultInput() {
        // Uses the first selector in document order; 0 when the document listed none.
        return selectors.isEmpty() ? 0 : selectors.get(0).getType().getCode();
    }

    public ArrayList<DeviceInfo2> getServiceList() {
        return services;
    }

    public DeviceInfo2 getNetTop() {
        return getService(ServiceType.NET_TOP, NetworkSource.createNetwork());
    }

    public DeviceInfo2 getThisDevice() {
        return getService(ServiceType.THIS_DEVICE, DeviceInfo2.createThisDevice());
    }

    /** the service list's own entry of the type (the one the NET tab orders and hides), else the one given */
    private DeviceInfo2 getService(ServiceType type, DeviceInfo2 otherwise) {
        // Returns the first entry of that type in document order, otherwise the fallback passed
        // in.
        for (DeviceInfo2 service : services) {
            if (service.getServiceType() == type) {
                return service;
            }
        }
        return otherwise;
    }

    public ArrayList<ToneSetting> getToneSettings() {
        return tones;
    }

    public ArrayList<SpeakerSetting> getSpeakerSettings() {
        return levels;
    }

    /** ゾーンで調整できるトーンのチャンネル (ToneChannel のマスク) */
    public int volumeMaxFor(Zone zone) {
        // ORs together the channel masks of every tone whose mask overlaps the zone's. Two tones
        // whose channels have masks 1 and 4, both overlapping the zone, give 5; none give 0.
        int mask = 0;
        for (ToneSetting tone : tones) {
            if ((tone.getMask() & zone.getMask()) != 0) {
                mask |= tone.getChannel().getMask();
            }
        }
        return mask;
    }

    /** ゾーンで調整できるレベルのチャンネル (SpeakerChannel のマスク) */
    public int balanceRangeFor(Zone zone) {
        // Same fold as the tone version, over speaker-level entries and their channel masks.
        int mask = 0;
        for (SpeakerSetting level : levels) {
            if ((level.getMask() & zone.getMask()) != 0) {
                mask |= level.getChannel().getMask();
            }
        }
        return mask;
    }

    public RangeSetting getVocalRange() {
        // Null when the document had no range with id "vocal"; getVolumeLimits likewise for
        // "volume".
        return ranges.get("vocal");
    }

    public RangeSetting getVolumeLimits() {
        return ranges.get("volume");
    }

    public InputPresetSetting getPresetInfo() {
        return presetInfo;
    }

    /** リスニングモードの設定 (種類から) */
    public SoundModeSetting getEntry(SoundModeSetting.SoundMode mode) {
        // First setting with that mode in document order, or null when none matches.
        for (SoundModeSetting s : soundModes) {
            if (s.getMode() == mode) {
                return s;
            }
        }
        return null;
    }

    /** リスニングモードの設定 (ボタン位置 1-4 から) */
    public SoundModeSetting getEntry(int position) {
        // Matched on the position value; null when no sound mode has it.
        for (SoundModeSetting s : soundModes) {
            if (s.getPosition() == position) {
                return s;
            }
        }
        return null;
    }

    public TunerSettings getTunerSettings(TunerBand band) {
        for (TunerSettings t : tuners) {
            // First tuner entry for the band, null when the band is not listed.
            if (t.getBand() == band) {
                return t;
            }
        }
        return null;
    }

    public List<TunerPreset> getPresets() {
        return presets;
    }

    public int getPresetCount() {
        // A decimal Presets function value takes precedence: "40" gives 40. When it is absent or
        // not decimal, the number of preset elements is used instead.
        return toDecimal(functions.get("Presets"), presets.size());
    }

    public int getDabPresetCount() {
        // Decimal DabPresets value, or 0 when it is absent or not decimal.
        return toDecimal(functions.get("DabPresets"), 0);
    }

    // ----- 機能

    public AvDirectMode getAvDirectMode() {
        // Each of these enum getters reads one function key through valueOf and defaults to NONE;
        // e.g. CdPlayer value="FULL" gives FULL.
        return valueOf(AvDirectMode.class, "AvDirect", AvDirectMode.NONE);
    }

    public CdPlayerControl getCdPlayerControl() {
        return valueOf(CdPlayerControl.class, "CdPlayer", CdPlayerControl.NONE);
    }

    public HiBitSupport getHiBitSupport() {
        return valueOf(HiBitSupport.class, "HiBit", HiBitSupport.NONE);
    }

    public ProLevel getProLevel() {
        return valueOf(ProLevel.class, "Mcacc", ProLevel.NONE);
    }

    public UpsamplingCaps getUpsamplingCaps() {
        return valueOf(UpsamplingCaps.class, "Upsampling", UpsamplingCaps.NONE);
    }

    public InputMode getHdmiOutputMode() {
        return valueOf(InputMode.class, "HdmiOutput", InputMode.NONE);
    }

    /**
     * Decimal function values with a default of 0: PowerOnVolume value="30" gives 30.
     */
    public int getPowerOnVolume() {
        return toDecimal(functions.get("PowerOnVolume"), 0);
    }

    public int getGroupVersion() {
        return toDecimal(functions.get("Group"), 0);
    }

    /**
     * Each flag below is true exactly when the named function element was present with a value
     * other than "0".
     */
    public boolean isHalfStep() { return has("HalfStep"); }
    public boolean isNewModel() { return has("NewModel"); }
    public boolean isAbsoluteVolume() { return has("AbsoluteVolume"); }
    public boolean isPqlsEnabled() { return has("Pqls"); }
    public boolean hasLockRange() { return has("LockRange"); }
    public boolean isNetworkServiceEnabled() { return has("NetworkService"); }
    public boolean isPresetDisabled() { return has("PresetDisabled"); }
    public boolean isSoundRetriever() { return has("SoundRetriever"); }
    public boolean hasSoundRetrieverLimit() { return has("SoundRetrieverLimit"); }
    /**
     * isMultiroomCapable, hasMultiroom and supportsMultiroom all read the same Multiroom entry and
     * always agree.
     */
    public boolean isMultiroomCapable() { return has("Multiroom"); }
    public boolean isDabCapable() { return has("Dab"); }
    public boolean isMenuAllowed() { return has("Menu"); }
    public boolean isQuickAllowed() { return has("Quick"); }
    public boolean isQuickMenuShown() { return has("QuickMenu"); }
    public boolean isAvAdjustShown() { return has("AvAdjust"); }
    public boolean isHelpSupported() { return has("Help"); }
    public boolean showsVolumeUnit() { return has("VolumeUnit"); }
    public boolean usesFlMessages() { return has("FlMessage"); }
    public boolean isMrspShown() { return has("Mrsp"); }

    public boolean hasAudio() { return has("Audio"); }
    public boolean hasCecPlayer() { return has("CecPlayer"); }
    public boolean hasBass() { return has("Bass"); }
    public boolean hasBattery() { return has("Battery"); }
    public boolean hasPBass() { return has("PBass"); }
    public boolean hasCcm() { return has("Ccm"); }
    public boolean hasChannels() { return has("Channels"); }
    public boolean hasToneDirect() { return has("ToneDirect"); }
    public boolean hasControlStatus() { return has("ControlStatus"); }
    public boolean hasDisplay() { return has("Display"); }
    public boolean hasRiCdPlayer() { return has("RiCdPlayer"); }
    /**
     * hasExtendedAudio and supportsExtendedAudio read the same ExtendedAudio entry.
     */
    public boolean hasExtendedAudio() { return has("ExtendedAudio"); }
    public boolean hasDiracSlot() { return has("DiracSlot"); }
    public boolean hasAutoSoundRetriever() { return has("AutoSoundRetriever"); }
    public boolean hasLimit() { return has("Limit"); }
    public boolean hasMultiroom() { return has("Multiroom"); }
    public boolean hasNetworkControl() { return has("NetworkControl"); }
    public boolean hasPower() { return has("Power"); }
    public boolean hasPresetList() { return has("PresetList"); }
    public boolean hasProOnly() { return has("ProOnly"); }
    public boolean hasQuality() { return has("Quality"); }
    public boolean hasRoomControl() { return has("RoomControl"); }
    public boolean hasSpeaker() { return has("Speaker"); }
    public boolean hasSpeakerSetup() { return has("SpeakerSetup"); }
    public boolean hasSubSetup() { return has("SubSetup"); }
    public boolean hasTouch() { return has("Touch"); }
    public boolean hasTreble() { return has("Treble"); }
    public boolean hasTuner() { return has("Tuner"); }
    public boolean hasRiAmp() { return has("RiAmp"); }
    public boolean hasUpsamplingLimit() { return has("UpsamplingLimit"); }
    public boolean hasCecTv() { return has("CecTv"); }
    public boolean hasSBass() { return has("SBass"); }
    public boolean hasZone2() { return has("Zone2"); }
    public boolean hasZoneSetup() { return has("ZoneSetup"); }

    public boolean supports(ConnectionType type) {
        // Unlike the flag methods, this scans the selectors for one whose type is the given
        // connection type; false when there are no selectors.
        for (DeviceInfoUtil selector : selectors) {
            if (selector.getType() == type) {
                return true;
            }
        }
        return false;
    }

    public boolean supportsAlexa() { return has("Alexa"); }
    public boolean supportsAmazonMusic() { return has("AmazonMusic"); }
    public boolean supportsAutoStandby() { return has("AutoStandby"); }
    public boolean supportsCec() { return has("Cec"); }
    public boolean supportsCecRouting() { return has("CecRouting"); }
    public boolean supportsContentStatus() { return has("ContentStatus"); }
    public boolean supportsDeviceUi() { return has("DeviceUi"); }
    public boolean supportsDirac() { return has("Dirac"); }
    public boolean supportsExtendedAudio() { return has("ExtendedAudio"); }
    public boolean supportsGoogleCast() { return has("GoogleCast"); }
    public boolean supportsGrouping() { return has("Grouping"); }
    /**
     * Reads the HdmiRoute function key.
     */
    public boolean supportsHdo() { return has("HdmiRoute"); }
    public boolean supportsMainOnly() { return has("MainOnly"); }
    public boolean supportsMultiroom() { return has("Multiroom"); }
    public boolean supportsNds() { return has("Nds"); }
    public boolean supportsNetStandby() { return has("NetStandby"); }
    public boolean supportsNetworkAudio() { return has("NetworkAudio"); }
    public boolean supportsNlt() { return has("Nlt"); }
    public boolean supportsNmd() { return has("Nmd"); }
    public boolean supportsPlayQueue() { return has("PlayQueue"); }
    public boolean supportsPreferences() { return has("Preferences"); }
    public boolean supportsPrivacyPolicy() { return has("PrivacyPolicy"); }
    public boolean supportsSam() { return has("Sam"); }
    public boolean supportsSleepTimer() { return has("SleepTimer"); }
    public boolean supportsSubZone() { return has("SubZone"); }
    public boolean supportsTunerControl() { return has("TunerControl"); }
    public boolean supportsTunerPresets() { return has("TunerPresets"); }
    public boolean supportsTuningStep() { return has("TuningStep"); }
    public boolean supportsUpdate() { return has("Update"); }
}
