/*
 * Bridges a number-select popup to the owning RadioTunerPanel: a confirmed number selects that
 * preset through presetInfo, and cancelling does nothing.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.popup.NumberSelectPopup;

class PresetNumberCallback implements NumberSelectPopup.NumberSelectCallback {
    final RadioTunerPanel owner;

    PresetNumberCallback(RadioTunerPanel radioTunerPanel) {
        this.owner = radioTunerPanel;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(int number) {
        this.owner.presetInfo.selectPresetByNumber(number);
    }
}
