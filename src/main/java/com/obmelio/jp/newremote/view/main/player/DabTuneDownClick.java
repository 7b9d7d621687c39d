/*
 * On click, tunes the panel's DAB tuner down one step through tuneDown.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class DabTuneDownClick implements View.OnClickListener {
	final DabTunerPanel panel;

	DabTuneDownClick(DabTunerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		this.panel.dabTuner.tuneDown();
	}
}
