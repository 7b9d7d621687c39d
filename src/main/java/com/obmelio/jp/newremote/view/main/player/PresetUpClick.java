/*
 * A click steps the radio panel's preset up through its presetInfo.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class PresetUpClick implements View.OnClickListener {
	final RadioTunerPanel panel;

	PresetUpClick(RadioTunerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		this.panel.presetInfo.presetUp();
	}
}
