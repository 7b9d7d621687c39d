/*
 * Click listener that steps the preset down on whichever tuner the view holds at the moment of the
 * click.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class DabViewPresetDownClick implements View.OnClickListener {
	final DabTunerView tunerView;

	DabViewPresetDownClick(DabTunerView tunerView) {
		this.tunerView = tunerView;
	}

	@Override
	public void onClick(View view) {
		this.tunerView.tuner.presetDown();
	}
}
