/*
 * Keypad popup callback that redraws the tuner panel's frequency and preset text when the popup
 * closes, on both cancel and confirm.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.popup.KeyPadPopup;

class PresetChangeListener implements KeyPadPopup.KeyPadCallback {
	final RadioTunerPanel panel;

	PresetChangeListener(RadioTunerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onCancel() {
		this.panel.updatePresetText();
	}

	@Override
	public void onConfirm(int value) {
		this.panel.updatePresetText();
	}
}
