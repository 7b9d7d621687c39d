/*
 * Handles touches on a NetUsbListView2 list. A press while the search field has focus only hides
 * the keyboard and marks the host busy, and the rest of that gesture is then consumed.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.MotionEvent;
import android.view.View;

/**
 * リストにtouchListenerを追加し、キーボード表示と他の挙動を排他制御します。
 */
class ListTouchHandler implements View.OnTouchListener {

	ListTouchHandler(NetUsbListView2 netUsbListView2) {
		this.host = netUsbListView2;
	}

	final NetUsbListView2 host;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			host.busy = false;
			if (host.searchEdit != null && host.searchEdit.hasFocus()) {
				host.hideKeyboard();
				host.busy = true;
				return true;
			}
		}

		// Up and cancel both dismiss the host's viewTracker; only cancel also clears
		// pendingRefresh.
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			host.viewTracker.dismiss();

			if (action == MotionEvent.ACTION_CANCEL) {
				host.pendingRefresh = false;
			}
		}

		// While busy, move and outside events are consumed, and up clears busy and is consumed;
		// other actions return false.
		if (host.busy) {
			if (action != MotionEvent.ACTION_MOVE
					&& action != MotionEvent.ACTION_OUTSIDE) {
				if (action != MotionEvent.ACTION_UP) {
					return false;
				}
				host.busy = false;
			}
			return true;
		}

		return false;
	}

}
