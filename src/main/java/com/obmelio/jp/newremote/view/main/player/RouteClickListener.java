package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class RouteClickListener implements View.OnClickListener {
	final DabTunerView tunerView;

	RouteClickListener(DabTunerView tunerView) {
		this.tunerView = tunerView;
	}

	@Override
	public void onClick(View view) {
		this.tunerView.showPresetPicker();
	}
}
