/*
 * Appends the pressed digit to the DirectInputPopup's value and refreshes it. The digit comes from
 * the Integer tag that createView sets on each key.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class DirectInputDigitListener implements View.OnClickListener {
	final DirectInputPopup popup;

	DirectInputDigitListener(DirectInputPopup directInputPopup) {
		this.popup = directInputPopup;
	}

	@Override
	public void onClick(View view) {
		// Example: with value 12 and a key tagged 3, the new value is 123.
		popup.value = popup.value * 10 + ((Integer) view.getTag()).intValue();
		popup.digitCount++;
		popup.refresh();
	}
}
