/*
 * Click listener that tunes down on whichever tuner the given view holds when clicked.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class DabViewTuneDownClick implements View.OnClickListener {
	final DabTunerView tunerView;

	DabViewTuneDownClick(DabTunerView tunerView) {
		this.tunerView = tunerView;
	}

	@Override
	public void onClick(View view) {
		this.tunerView.tuner.tuneDown();
	}
}
