/*
 * On click, sends this button's listening mode code to the main device through sendLmd, then
 * notifies the parent so the action is reported.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

import com.obmelio.jp.newremote.app.deviceinfo.SoundModeSetting;

class ListeningModeButtonListener implements View.OnClickListener {
    final ListeningModeController owner;
    final SoundModeSetting mode;

    ListeningModeButtonListener(ListeningModeController owner, SoundModeSetting mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        owner.mainDevice.sendLmd(mode.getMode());
        owner.notifyParent();
    }
}
