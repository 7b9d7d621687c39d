/*
 * A click steps the radio panel's preset down through its presetInfo.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class PresetDownClick implements View.OnClickListener {
	final RadioTunerPanel panel;

	PresetDownClick(RadioTunerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		this.panel.presetInfo.presetDown();
	}
}
