/*
 * Forwards taps on the balance item's hint icon to the owner's callback, which is read at click
 * time and skipped when null.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class BalanceHintClickListener implements View.OnClickListener {

	final BalanceItem owner;

	BalanceHintClickListener(final BalanceItem owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		AudioItemView.ItemCallback cb = owner.callback;
		if (cb != null) {
			cb.openDetails();
		}
	}

}
