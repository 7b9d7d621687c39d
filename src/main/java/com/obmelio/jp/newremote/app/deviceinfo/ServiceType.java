/*
 * Maps network service numbers to named services. fromCode returns null, not a placeholder, for
 * unlisted numbers; DeviceInfo2.load relies on this to reject unknown services.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

/**
 * ネットワークサービスの種類。code は機器の通信で使うサービス番号 (NRI の netservice id、NSV/NLT の値)。
 */
public enum ServiceType {
    DLNA(0x00),
    FAVORITE(0x01),
    PANDORA(0x04),
    SPOTIFY(0x0A),
    RADIKO(0x0C),
    E_OBMELIO(0x0D),
    TUNEIN(0x0E),
    HOME_MEDIA(0x11),
    DEEZER(0x12),
    AIRPLAY(0x18),
    TIDAL(0x1B),
    PLAY_QUEUE(0x1D),
    AMAZON_MUSIC(0x1F),
    ALEXA(0x20),
    GOOGLE_CAST(0x40),
    FIRE_CONNECT(0x41),
    PLAY_FI(0x42),
    FLARE_CONNECT(0x43),
    AIRPLAY2(0x44),
    USB_FRONT(0xF0),
    USB_REAR(0xF1),
    NET_TOP(0xF3),
    BLUETOOTH(0xF4),
    DEMO(0xFC),
    THIS_DEVICE(0xFD),
    /**
     * NONE is an ordinary constant, so fromCode(0xFF) returns NONE rather than null.
     */
    NONE(0xFF);

    private final int code;

    ServiceType(int code) {
        this.code = code;
    }

    public static ServiceType fromCode(int code) {
        // This is a linear scan; fromId is only an alias for it.
        for (ServiceType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        return null;
    }

    public static ServiceType fromId(int id) {
        return fromCode(id);
    }

    public int getCode() {
        return code;
    }

    public int getId() {
        return code;
    }
}
