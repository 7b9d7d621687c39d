/*
 * Cancel listener for a net-standby dialog whose onCancel does nothing, so cancelling changes no
 * helper state.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {

	final NetStandbyHelper dialog;

	DismissCancelListener(NetStandbyHelper dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
