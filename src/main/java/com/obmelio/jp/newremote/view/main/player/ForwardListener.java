/*
 * Passes a VolumeRiView setting click straight to PlayerFragment.onSettingClick and has no logic
 * of its own.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.main.volume.VolumeRiView;

class ForwardListener implements VolumeRiView.Callback {
    final PlayerFragment host;

    ForwardListener(PlayerFragment host) {
        this.host = host;
    }

    @Override
    public void onSettingClick() {
        host.onSettingClick();
    }
}
