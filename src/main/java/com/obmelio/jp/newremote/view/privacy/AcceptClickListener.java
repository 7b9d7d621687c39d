/*
 * Forwards a tap on the accept button to the popup's onAccept.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.view.View;

class AcceptClickListener implements View.OnClickListener {
	final PrivacyPolicyPopup popup;

	AcceptClickListener(PrivacyPolicyPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.onAccept();
	}
}
