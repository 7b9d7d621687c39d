/*
 * Opens the tuner panel's preset number popup when the memory button is clicked.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class PresetMemoryClickListener implements View.OnClickListener {
	final RadioTunerPanel panel;

	PresetMemoryClickListener(RadioTunerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		this.panel.showMemoryDialog();
	}
}
