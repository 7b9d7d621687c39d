/*
 * Do-nothing ActionCallback, passed to showPopup when the popup needs no follow-up action.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.popup.ActionCallback;

class EmptyCallback implements ActionCallback {
    final DialogLauncher owner;

    EmptyCallback(DialogLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
    }

}
