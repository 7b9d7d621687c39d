/*
 * Plain mutable record for one speaker channel, holding its name, group, raw numeric type and its
 * left/right and placement enums; getType and getTypeName translate the raw type code.
 */
package com.obmelio.jp.dirac;

public class DiracSpeakerInfo {
    public String name;
    public int    groupId;
    public int    type;

    public DiracChannelLR  lr;
    public DiracChannelPlace place;

    public enum DiracChannelLR {
        NONE,
        LEFT,
        RIGHT,
    }

    public enum DiracChannelPlace {
        OTHER,
        FRONT,
        CENTER,
        SURROUND,
        SURROUND_BACK,
        HEIGHT1,
        HEIGHT2,
        SUBWOOFER,
    }

    public enum DiracSpeakerType {
        UNKNOWN,     // 未知スピーカー
        FULLRANGE,   // フルレンジ
        LARGE,       // 大型
        MIDRANGE,    // 中型
        WOOFER,      // ウーファー
        SUBWOOFER,    // サブウーファー
        TWEETER,      // ツイーター
        SMALL,       // 小型
        BASS_MANAGED,// BM対応
        ATMOS,       // Atmos対応スピーカー
    }

    public DiracSpeakerType getType() {
        // Codes 1 to 6 and 101 map to named types, and any other value, such as 0 or 7, falls back
        // to UNKNOWN; for example type 101 gives ATMOS.
        switch (type) {
            case 1: return DiracSpeakerType.LARGE;
            case 2: return DiracSpeakerType.MIDRANGE;
            case 3: return DiracSpeakerType.WOOFER;
            case 4: return DiracSpeakerType.SUBWOOFER;
            case 5: return DiracSpeakerType.TWEETER;
            case 6: return DiracSpeakerType.SMALL;
            case 101: return DiracSpeakerType.ATMOS;
            default: return DiracSpeakerType.UNKNOWN;
        }
    }

    public String getTypeName() {
        // Mirrors the switch in getType code for code, so both must be changed together to keep
        // enum and name in step.
        switch (type) {
            case 1: return "LARGE";
            case 2: return "MIDRANGE";
            case 3: return "WOOFER";
            case 4: return "SUBWOOFER";
            case 5: return "TWEETER";
            case 6: return "SMALL";
            case 101: return "ATMOS";
            default: return "UNKNOWN";
        }
    }
}
