/*
 * Maps selector numbers to icon base names. The keys use the same numbers as ConnectionType.
 * Numbers not listed, such as 0x80, give null from get.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import java.util.HashMap;

/**
 * NRI の iconid (セレクター番号と同じ番号) からアイコン名への対応。
 */
class IconNameMap extends HashMap<Integer, String> {
    /**
     * Several numbers share a name: 0x00 and 0x10 both give "bd_dvd", and the four tuners all give
     * "tuner". "music_server" is the name ResourceUtils.getSelectorIcon redirects to
     * ic_service_musicserver.
     */
    IconNameMap() {
        put(0x00, "bd_dvd");
        put(0x01, "cbl_sat");
        put(0x02, "game");
        put(0x03, "aux");
        put(0x04, "game");
        put(0x05, "pc");
        put(0x10, "bd_dvd");
        put(0x11, "strmbox");
        put(0x12, "tv");
        put(0x22, "phono");
        put(0x23, "cd");
        put(0x24, "tuner");
        put(0x25, "tuner");
        put(0x27, "music_server");
        put(0x28, "net");
        put(0x29, "usb");
        put(0x2A, "usb");
        put(0x2B, "net");
        put(0x2D, "airplay");
        put(0x2E, "bluetooth");
        put(0x31, "tuner");
        put(0x32, "tuner");
        put(0x33, "tuner");
    }
}
