/*
 * Click listener that calls the panel's presetInfo.tuneUp() on every tap.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class TuneUpClick implements View.OnClickListener {
	final RadioTunerPanel panel;

	TuneUpClick(RadioTunerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		this.panel.presetInfo.tuneUp();
	}
}
