/*
 * Click listener that opens the preset picker of the tuner view it was built with.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class DabViewMemoryClick implements View.OnClickListener {
	final DabTunerView tunerView;

	DabViewMemoryClick(DabTunerView tunerView) {
		this.tunerView = tunerView;
	}

	@Override
	public void onClick(View view) {
		this.tunerView.showPresetPicker();
	}
}
