/*
 * Click listener that tunes up on whichever tuner the given view holds when clicked.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class DabViewTuneUpClick implements View.OnClickListener {
	final DabTunerView tunerView;

	DabViewTuneUpClick(DabTunerView tunerView) {
		this.tunerView = tunerView;
	}

	@Override
	public void onClick(View view) {
		this.tunerView.tuner.tuneUp();
	}
}
