/*
 * Clears the owning RadioTunerPanel's presetCallback to null each time this popup action callback
 * fires, and keeps no state of its own.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.popup.ActionCallback;

class ClearFieldListener implements ActionCallback {
    final RadioTunerPanel owner;

    ClearFieldListener(RadioTunerPanel radioTunerPanel) {
        this.owner = radioTunerPanel;
    }

    @Override
    public void onAction() {
        this.owner.presetCallback = null;
    }
}
