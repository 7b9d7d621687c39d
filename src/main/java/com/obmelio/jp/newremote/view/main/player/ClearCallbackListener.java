/*
 * Popup action callback that sets the SeekController's popup field to null when the action fires,
 * dropping the host's popup reference.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.popup.ActionCallback;

class ClearCallbackListener implements ActionCallback {
    final SeekController host;

    ClearCallbackListener(SeekController host) {
        this.host = host;
    }

    @Override
    public void onAction() {
        host.popup = null;
    }
}
