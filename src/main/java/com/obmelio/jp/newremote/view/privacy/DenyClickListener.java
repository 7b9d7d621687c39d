/*
 * Forwards a tap on the deny button to the popup's onDeny.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.view.View;

class DenyClickListener implements View.OnClickListener {
	final PrivacyPolicyPopup popup;

	DenyClickListener(PrivacyPolicyPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.onDeny();
	}
}
