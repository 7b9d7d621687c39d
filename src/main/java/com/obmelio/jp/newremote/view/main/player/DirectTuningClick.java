/*
 * Click listener whose every tap asks the RadioTunerPanel to show its preset list through
 * showPresetList().
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class DirectTuningClick implements View.OnClickListener {
	final RadioTunerPanel panel;

	DirectTuningClick(RadioTunerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		this.panel.showPresetList();
	}
}
