/*
 * Hides the keyboard and consumes the action when the IME reports Done; every other action returns
 * false, so default handling runs.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener2 implements TextView.OnEditorActionListener {

	final NetUsbListView2 panel;

	SearchEditorActionListener2(NetUsbListView2 e) { this.panel = e; }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			panel.hideKeyboard();
			return true;
		} else return false;
	}
}
