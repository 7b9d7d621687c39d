/*
 * Header toggle handler for AmpPanel: it stores the new value as the zone's adjustable flag, saves
 * the host, then updates the overlay.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

class AmpStateListener implements ToggleSwitchItem.ToggleListener {
    final AmpPanel panel;

    AmpStateListener(AmpPanel ampPanel) {
        this.panel = ampPanel;
    }

    @Override
    public void onToggled(boolean z) {
        this.panel.device.setAdjustable(z);
        // Saving before the UI update keeps the stored flag in step with what createView will read
        // next time.
        this.panel.device.getHost().saveAll();
        this.panel.updateAmpState(z);
    }
}
