/*
 * Holds one zone's setup as read by parse from a zone element's attributes. Missing or non-numeric
 * values fall back to defaults instead of failing the whole element. name starts out equal to
 * label, but setName changes only name, so getZoneLabel keeps the device's own name. fromGroup
 * makes a separate object whose name can be changed without affecting the original.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import java.util.HashMap;

/**
 * 機器情報 (NRI) の zone 要素: ゾーンの構成 (名前、音量の範囲と刻み、グループ対応)。
 */
public class DeviceGroupInfo {

    /** マルチルームでの出力チャンネル */
    public enum ChannelRole {
        ST, FL, FR, NONE;

        public String getCode() {
            return name();
        }
    }

    /** マルチルームのグループでの役割 (またはゾーンが取れる役割) */
    public enum ConnectionStatus {
        NEUTRAL, SLAVE, MASTER, MASTER_SLAVE;

        public String getCode() {
            return name();
        }
    }

    /** 音量の刻み */
    public enum VolumeStep { ONE_DB, HALF_DB }

    private Zone zone;
    private String name;
    private String label;
    private int minVolume;
    private int maxVolume;
    private VolumeStep volumeStep;
    private boolean volumeControl;
    private boolean speakerSetup;
    private ConnectionStatus mode;
    private Integer lowLimit;
    private Integer highLimit;
    private Integer offset;

    private DeviceGroupInfo() {
    }

    /**
     * zone 要素の属性から読む。id はゾーン番号 (1-4)。
     * @return 読めない場合は null
     */
    static DeviceGroupInfo parse(HashMap<String, String> attrs) {
        DeviceGroupInfo info = new DeviceGroupInfo();
        // Zone.fromId accepts ids 1 to 4, so 1 gives MAIN and 4 gives ZONE4. Any other id yields
        // null, and the element is dropped.
        info.zone = Zone.fromId(DeviceBrands.toInt(attrs.get("id")));
        if (info.zone == null || "0".equals(attrs.get("value"))) {
            return null;
        }
        // When the name attribute is missing, the enum name is used, so zone 2 is labelled
        // "ZONE2".
        info.label = attrs.get("name") != null ? attrs.get("name").trim() : info.zone.name();
        info.name = info.label;
        info.minVolume = readInt(attrs.get("volmin"), 0);
        info.maxVolume = readInt(attrs.get("volmax"), 0);
        // Only volstep "1" selects half-dB steps; a missing or other value means 1 dB.
        info.volumeStep = "1".equals(attrs.get("volstep")) ? VolumeStep.HALF_DB : VolumeStep.ONE_DB;
        // Volume control is on only when volmax exceeds volmin. If both are missing they read as
        // 0, so the flag is false.
        info.volumeControl = info.maxVolume > info.minVolume;
        info.speakerSetup = "1".equals(attrs.get("spsetup"));
        // A missing group attribute makes valueOf throw NullPointerException, and an unknown name
        // throws IllegalArgumentException. Both are RuntimeExceptions, so either case ends as
        // NEUTRAL.
        try {
            info.mode = ConnectionStatus.valueOf(attrs.get("group"));
        } catch (RuntimeException e) {
            info.mode = ConnectionStatus.NEUTRAL;
        }
        // These three stay null when the attribute is missing or not an integer, so callers must
        // check for null before unboxing.
        info.lowLimit = readInteger(attrs.get("lowlimit"));
        info.highLimit = readInteger(attrs.get("highlimit"));
        info.offset = readInteger(attrs.get("offset"));
        return info;
    }

    /** 複製を返す (ゾーンごとに名前を変えられるように) */
    public static DeviceGroupInfo fromGroup(DeviceGroupInfo other) {
        DeviceGroupInfo info = new DeviceGroupInfo();
        info.zone = other.zone;
        info.name = other.name;
        info.label = other.label;
        info.minVolume = other.minVolume;
        info.maxVolume = other.maxVolume;
        info.volumeStep = other.volumeStep;
        info.volumeControl = other.volumeControl;
        info.speakerSetup = other.speakerSetup;
        info.mode = other.mode;
        info.lowLimit = other.lowLimit;
        info.highLimit = other.highLimit;
        info.offset = other.offset;
        return info;
    }

    private static int readInt(String s, int defaultValue) {
        Integer v = readInteger(s);
        return v != null ? v : defaultValue;
    }

    private static Integer readInteger(String s) {
        if (s == null) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12, while "1.5" gives null.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Zone getZone() {
        return zone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 機器情報にあるゾーンの名前 */
    public String getZoneLabel() {
        return label;
    }

    public int getMinVolume() {
        return minVolume;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public int clampVolume(int volume) {
        // With min 0 and max 80, 95 becomes 80 and -3 becomes 0. If max were below min, the result
        // would always be minVolume.
        return Math.max(minVolume, Math.min(maxVolume, volume));
    }

    public VolumeStep getVolumeStep() {
        return volumeStep;
    }

    public boolean hasVolumeControl() {
        return volumeControl;
    }

    /**
     * isVolumeControllable, isEnabled and isGroup all return the same volmax > volmin flag as
     * hasVolumeControl.
     */
    public boolean isVolumeControllable() {
        return volumeControl;
    }

    public boolean isEnabled() {
        return volumeControl;
    }

    public boolean isGroup() {
        return volumeControl;
    }

    public boolean hasSpeakerSetup() {
        return speakerSetup;
    }

    /**
     * This returns the same spsetup flag as hasSpeakerSetup.
     */
    public boolean isVisible() {
        return speakerSetup;
    }

    public ConnectionStatus getMode() {
        return mode;
    }

    public Integer getLowLimit() {
        return lowLimit;
    }

    public Integer getHighLimit() {
        return highLimit;
    }

    public Integer getOffset() {
        return offset;
    }
}
