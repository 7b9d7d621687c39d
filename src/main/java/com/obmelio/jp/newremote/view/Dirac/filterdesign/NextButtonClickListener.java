package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;

/**
 * Forwards a tap on the next button to the slot selection step's onNextClicked.
 */
class NextButtonClickListener implements View.OnClickListener {
	final SlotSelectStep step;

	NextButtonClickListener(SlotSelectStep step) {
		this.step = step;
	}

	@Override
	public void onClick(View v) {
		step.onNextClicked();
	}
}
