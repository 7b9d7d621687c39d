/*
 * On click, opens Spotify through the main activity, but only when the current service type is
 * SPOTIFY and the view has an activity; otherwise the click is ignored. The cast requires that
 * activity to be a MainActivity.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.view.main.MainActivity;

class SpotifyClickListener implements View.OnClickListener {

    SpotifyClickListener(NetusbPlaybackView netfrag) {
        frag = netfrag;
    }

    @Override
    public void onClick(View v) {
        if (frag.sourceManager.getServiceType() == ServiceType.SPOTIFY && frag.activity != null) {
            ((MainActivity) frag.activity).launchSpotify();
        }
    }

    private final NetusbPlaybackView frag;
}
