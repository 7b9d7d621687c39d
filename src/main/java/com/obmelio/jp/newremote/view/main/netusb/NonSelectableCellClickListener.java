/*
 * Click listener for a non-selectable cell whose onClick has no effect.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class NonSelectableCellClickListener implements View.OnClickListener {
	

	final NetUsbNonSelectableCell cell;
	
	
	NonSelectableCellClickListener(NetUsbNonSelectableCell cell) {
		this.cell = cell;
	}
	
	
	@Override
	public void onClick(View v) {
	}

}
