/*
 * Click listener whose every tap calls the RadioTunerPanel's onDirectTuning().
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class PresetInputClick implements View.OnClickListener {
	final RadioTunerPanel panel;

	PresetInputClick(RadioTunerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		this.panel.onDirectTuning();
	}
}
