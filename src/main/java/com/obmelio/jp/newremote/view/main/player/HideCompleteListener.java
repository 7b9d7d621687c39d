package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

import com.obmelio.jp.newremote.view.popup.PopupBase;

class HideCompleteListener implements PopupBase.DismissCallback {
    final PlayerFragment host;

    HideCompleteListener(PlayerFragment host) {
        this.host = host;
    }

    @Override
    public void onDismiss() {
        this.host.volumePopupFrame.setVisibility(View.INVISIBLE);
        this.host.groupMode = false;
        this.host.flickFrame.setDisable(false);
        if (host.groupMembers != null) {
            this.host.updateVolumeIcon();
        }
    }
}
