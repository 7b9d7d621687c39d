/*
 * Forwards taps on the bass tone controller's hint icon to its item callback, read at click time
 * and skipped when null.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class SettingHintClickListener implements View.OnClickListener {

	final BassToneController owner;

	SettingHintClickListener(final BassToneController owner) {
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
