/*
 * A tone range read from a tone element through the inherited parseMap, bound to one channel named
 * by the element's id. parse returns null when parseMap fails or the id does not exactly match a
 * ToneChannel constant name.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import java.util.HashMap;

/**
 * 機器情報 (NRI) の tone 要素: チャンネルごとのトーン (高音/低音) の範囲と、対象ゾーン。
 */
public class ToneSetting extends ControlRange {

    /** トーンを調整するチャンネル (DeviceCommands.sequence の並び) */
    public enum ToneChannel {
        FRONT, FRONT_WIDE, FRONT_HIGH, CENTER, SURROUND, SURROUND_BACK, SUBWOOFER;

        public static ToneChannel[] all() {
            return values();
        }

        public int getIndex() {
            return ordinal();
        }

        public int getMask() {
            // Masks run from FRONT = 1 up to SUBWOOFER = 64 (1 << 6). Inserting or reordering
            // constants shifts every later index and mask.
            return 1 << ordinal();
        }
    }

    private ToneChannel channel;

    private ToneSetting() {
    }

    static ToneSetting parse(HashMap<String, String> attrs) {
        ToneSetting setting = new ToneSetting();
        if (!setting.parseMap(attrs)) {
            return null;
        }
        try {
            // Matching is exact and case-sensitive, so any other id, such as "front", drops the
            // setting.
            setting.channel = ToneChannel.valueOf(setting.getId());
        } catch (IllegalArgumentException e) {
            return null;
        }
        return setting;
    }

    public ToneChannel getChannel() {
        return channel;
    }

    /** 対象ゾーンのマスク */
    public int getMask() {
        // This is the inherited zone value, unrelated to ToneChannel.getMask.
        return getZone();
    }

    /** 送信する値 (範囲内に収めた値) */
    public int toRawValue(int value) {
        return clamp(value);
    }
}
