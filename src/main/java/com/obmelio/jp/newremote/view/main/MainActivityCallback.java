/*
 * Runs when the popup reports an action. Only when the popup is in forced mode does it clear the
 * activity's pending flag for that popup.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.view.popup.ActionCallback;
import com.obmelio.jp.newremote.view.popup.SpotifyPopup;

class MainActivityCallback implements ActionCallback {
    final MainActivity activity;
    final SpotifyPopup popup;

    MainActivityCallback(MainActivity activity, SpotifyPopup popup) {
        this.activity = activity;
        this.popup = popup;

    }

    @Override
    public void onAction() {
        if (popup.isForced()) {
            activity.spotifyPending = false;
        }
    }
}
