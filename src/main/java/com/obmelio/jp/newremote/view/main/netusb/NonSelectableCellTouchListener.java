/*
 * Touch listener attached to a non-selectable cell.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.MotionEvent;
import android.view.View;

class NonSelectableCellTouchListener implements View.OnTouchListener {
	
	final NetUsbNonSelectableCell cell;
	
	NonSelectableCellTouchListener(NetUsbNonSelectableCell cell) {
		this.cell = cell;
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the view's normal touch handling still
		// runs.
		return false;
	}

}
