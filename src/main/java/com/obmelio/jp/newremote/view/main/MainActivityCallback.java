package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.view.popup.PopupCallback;
import com.obmelio.jp.newremote.view.popup.SpotifyPopup;

class MainActivityCallback implements PopupCallback {
    final MainActivity activity;
    final SpotifyPopup popup;

    MainActivityCallback(MainActivity activity, SpotifyPopup popup) {
        this.activity = activity;
        this.popup = popup;

    }

    @Override
    public void onDismiss() {
        if (popup.isForced()) {
            activity.popupShown = false;
        }
    }
}
