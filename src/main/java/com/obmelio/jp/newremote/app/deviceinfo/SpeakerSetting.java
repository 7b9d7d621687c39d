/*
 * A level range read from a level element through the inherited parseMap, tied to one speaker
 * channel taken from the element's id. parse returns null when parseMap fails or the id is not
 * exactly a channel constant's name.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import java.util.HashMap;

/**
 * 機器情報 (NRI) の level 要素: チャンネルごとのレベルの範囲と、対象ゾーン。
 */
public class SpeakerSetting extends ControlRange {

    /** レベルを調整するチャンネル (DeviceCommands.aux の並び) */
    public enum SpeakerChannel {
        CENTER, SUBWOOFER, SUBWOOFER2;

        public static SpeakerChannel[] all() {
            return values();
        }

        public int getIndex() {
            return ordinal();
        }

        public int getMask() {
            // CENTER gives mask 1, SUBWOOFER 2 and SUBWOOFER2 4. Reordering the constants changes
            // both the index and the mask.
            return 1 << ordinal();
        }
    }

    private SpeakerChannel channel;

    private SpeakerSetting() {
    }

    static SpeakerSetting parse(HashMap<String, String> attrs) {
        SpeakerSetting setting = new SpeakerSetting();
        if (!setting.parseMap(attrs)) {
            return null;
        }
        try {
            // valueOf is case-sensitive, so an id of "center" does not match CENTER, and the
            // setting is discarded.
            setting.channel = SpeakerChannel.valueOf(setting.getId());
        } catch (IllegalArgumentException e) {
            return null;
        }
        return setting;
    }

    public SpeakerChannel getChannel() {
        return channel;
    }

    /** 対象ゾーンのマスク */
    public int getMask() {
        // This is not the channel mask from SpeakerChannel.getMask; it returns the inherited
        // getZone value.
        return getZone();
    }

    /** 送信する値 (範囲内に収めた値) */
    public int toRawValue(int value) {
        return clamp(value);
    }
}
