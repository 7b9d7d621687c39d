/*
 * Click handler that sends a 60-minute sleep timer through the popup and then dismisses it.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class Timer60Click implements View.OnClickListener {

	final SleepTimerPopup owner;

	Timer60Click(SleepTimerPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.setTimer(60);
		owner.dismiss();
	}
}
