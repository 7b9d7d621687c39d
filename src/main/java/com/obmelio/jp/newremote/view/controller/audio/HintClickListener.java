/*
 * Forwards taps on the stereo assign cell's hint icon to the item's callback, read at click time
 * and skipped when it is null.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

class HintClickListener implements View.OnClickListener {

	final StereoAssignModeItem owner;

	HintClickListener(final StereoAssignModeItem owner) {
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
