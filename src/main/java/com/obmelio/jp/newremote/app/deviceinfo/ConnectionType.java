/*
 * Maps the selector numbers a device reports to named input types. fromCode turns an unlisted
 * number into UNKNOWN, and fromId turns that into null so callers can skip the selector.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

/**
 * 入力セレクターの種類。code は機器の通信で使うセレクター番号 (SLI/SLZ の値、NRI の selector id)。
 */
public enum ConnectionType {
    VCR_DVR(0x00),
    CBL_SAT(0x01),
    GAME(0x02),
    AUX(0x03),
    GAME2(0x04),
    PC(0x05),
    BD_DVD(0x10),
    STRM_BOX(0x11),
    TV(0x12),
    PHONO(0x22),
    TV_CD(0x23),
    TUNER_FM(0x24),
    TUNER_AM(0x25),
    MUSIC_SERVER(0x27),
    INTERNET_RADIO(0x28),
    USB_FRONT(0x29),
    USB_REAR(0x2A),
    NETWORK(0x2B),
    AIRPLAY(0x2D),
    BLUETOOTH(0x2E),
    TUNER_XM(0x31),
    TUNER_SIRIUS(0x32),
    TUNER_DAB(0x33),
    SOURCE(0x80),
    /**
     * UNKNOWN holds -1, so fromCode(-1) also returns UNKNOWN, and fromId(-1) therefore returns
     * null.
     */
    UNKNOWN(-1);

    private final int code;

    ConnectionType(int code) {
        this.code = code;
    }

    public static ConnectionType fromCode(int code) {
        // This is a linear scan over all constants; the first constant with an equal code wins.
        for (ConnectionType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        return UNKNOWN;
    }

    /**
     * NRI の selector id から種類を返す。未知の番号は null (その selector は読まない)。
     */
    public static ConnectionType fromId(int id) {
        ConnectionType t = fromCode(id);
        return t == UNKNOWN ? null : t;
    }

    public int getCode() {
        return code;
    }

    /**
     * This returns the same number as getCode.
     */
    public int getId() {
        return code;
    }
}
