/*
 * Passes a tap on the frequency text to the panel's item click listener, ignoring it when none is
 * registered.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class FreqTextClickListener implements View.OnClickListener {
	final RadioFreqPanel panel;

	FreqTextClickListener(RadioFreqPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		if(this.panel.clickListener != null) {
			this.panel.clickListener.onItemClicked();
		}
	}
}
