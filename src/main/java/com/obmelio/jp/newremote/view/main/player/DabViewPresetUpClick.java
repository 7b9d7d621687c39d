/*
 * Click listener that steps the preset up on whichever tuner the view holds when clicked.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class DabViewPresetUpClick implements View.OnClickListener {
	final DabTunerView tunerView;

	DabViewPresetUpClick(DabTunerView tunerView) {
		this.tunerView = tunerView;
	}

	@Override
	public void onClick(View view) {
		this.tunerView.tuner.presetUp();
	}
}
