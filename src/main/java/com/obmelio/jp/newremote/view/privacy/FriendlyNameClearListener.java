/*
 * Clears the friendly-name field when the clear button is tapped.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.view.View;

class FriendlyNameClearListener implements View.OnClickListener {
	final FriendlyNameView dialog;

	FriendlyNameClearListener(FriendlyNameView dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.nameEdit.setText("");
	}
}
