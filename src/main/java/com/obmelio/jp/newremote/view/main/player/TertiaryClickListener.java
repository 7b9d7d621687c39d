package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class TertiaryClickListener implements View.OnClickListener {
	final DabTunerView tunerView;

	TertiaryClickListener(DabTunerView tunerView) {
		this.tunerView = tunerView;
	}

	@Override
	public void onClick(View view) {
		this.tunerView.tuner.presetDown();
	}
}
