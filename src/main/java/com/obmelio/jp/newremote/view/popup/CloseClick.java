/*
 * Click handler for the close button that closes the owning popup through forceDismiss.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class CloseClick implements View.OnClickListener {

	final SpotifyPopup owner;

	CloseClick(SpotifyPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		owner.forceDismiss();
	}
}
