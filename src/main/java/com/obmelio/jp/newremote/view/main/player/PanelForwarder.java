/*
 * Passes the group volume view's setting click straight to PlayerFragment.onSettingClick, the same
 * target the VolumeRiView relay uses.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.main.volume.GroupVolumeView;

class PanelForwarder implements GroupVolumeView.VolumeSettingListener {
    final PlayerFragment host;

    PanelForwarder(PlayerFragment host) {
        this.host = host;
    }

    @Override
    public void onSettingClick() {
        host.onSettingClick();
    }
}
