package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {
	final DabTunerView tunerView;

	SecondaryClickListener(DabTunerView tunerView) {
		this.tunerView = tunerView;
	}

	@Override
	public void onClick(View view) {
		this.tunerView.tuner.tuneUp();
	}
}
