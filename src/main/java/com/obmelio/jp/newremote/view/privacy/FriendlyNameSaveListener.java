/*
 * Saves the friendly name when the set button is tapped.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.view.View;

class FriendlyNameSaveListener implements View.OnClickListener {
	final FriendlyNameView dialog;

	FriendlyNameSaveListener(FriendlyNameView dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.save();
	}
}
