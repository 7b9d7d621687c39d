/*
 * Click listener that calls the panel's dabTuner.tuneUp() once for every tap.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class DabTuneUpClick implements View.OnClickListener {
	final DabTunerPanel panel;

	DabTuneUpClick(DabTunerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		this.panel.dabTuner.tuneUp();
	}
}
