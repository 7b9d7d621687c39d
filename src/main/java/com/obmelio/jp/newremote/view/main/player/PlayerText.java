/*
 * Static helpers for the player views. One builds the combined artist/album text line. The other
 * decides, from the zone's selector type and service type, whether playback controls apply.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.MediaQueue;

class PlayerText {
    static String joinTitles(String artist, String album) {
        String s;

        String a;
        // Null and whitespace-only parts count as absent. For example, (" Artist ", null) gives
        // "Artist", ("A", "B") gives "A / B", and two blanks give "".
        if (artist != null) {
            a = artist.trim();
        } else {
            a = "";
        }

        String b;
        if (album != null) {
            b = album.trim();
        } else {
            b = "";
        }

        if (a.length() > 0 && b.length() > 0) {
            s = String.format("%s / %s", a, b);
        } else if (a.length() > 0) {
            s = a;
        } else if (b.length() > 0) {
            s = b;
        } else {
            s = "";
        }

        return s;
    }


    static boolean supportsPlaybackControls(Zone state) {
        MediaQueue info = state.getSelectorInfo();
        // Only network, music-server and internet-radio selectors can return true; any other
        // selector type reaches the final false.
        switch (state.getSelectorType()) {
            case NETWORK:
                return (info.getServiceType() != ServiceType.NONE && info.getServiceType() != ServiceType.NET_TOP);
            case MUSIC_SERVER:
                // For a music server, THIS_DEVICE always qualifies. Otherwise the same NONE and
                // NET_TOP exclusion as the network case applies.
                if (info.getServiceType() == ServiceType.THIS_DEVICE) {
                    return true;
                } else {
                    return (info.getServiceType() != ServiceType.NONE && info.getServiceType() != ServiceType.NET_TOP);
                }
            case INTERNET_RADIO:
                return true;

        }
        return false;
    }
}
