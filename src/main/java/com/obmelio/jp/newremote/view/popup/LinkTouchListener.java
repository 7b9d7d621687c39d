/*
 * When a touch on the link label is released, closes the popup and turns power off on the activity
 * if it is still alive. Returning false passes the touch on to the label.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.MotionEvent;
import android.view.View;

import com.obmelio.jp.newremote.view.main.MainActivity;

class LinkTouchListener implements View.OnTouchListener {

	final SpotifyPopup owner;

	LinkTouchListener(SpotifyPopup owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {

			owner.forceDismiss();
			if (owner.activityRef.get() != null) {
				((MainActivity) owner.activityRef.get()).setPowerState(false);
			}
		}

		return false;
	}
}
