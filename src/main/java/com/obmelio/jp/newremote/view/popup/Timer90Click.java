/*
 * Click handler that sets a 90-minute sleep timer through the popup and then closes it.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class Timer90Click implements View.OnClickListener {

	final SleepTimerPopup owner;

	Timer90Click(SleepTimerPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.setTimer(90);
		owner.dismiss();
	}
}
