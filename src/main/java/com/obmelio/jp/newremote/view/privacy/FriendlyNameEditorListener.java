/*
 * Saves the friendly name when the keyboard's Done action fires.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class FriendlyNameEditorListener implements TextView.OnEditorActionListener {
	final FriendlyNameView dialog;

	FriendlyNameEditorListener(FriendlyNameView dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;

		// Returning true consumes only Done; other actions return false and get the default editor
		// handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			result = true;
			dialog.save();
		}

		return result;
	}
}
