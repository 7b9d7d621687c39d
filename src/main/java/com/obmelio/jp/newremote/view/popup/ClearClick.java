/*
 * Dialog button handler that only drops the helper's confirm dialog reference and takes no other
 * action.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

class ClearClick implements DialogInterface.OnClickListener {

	final NetStandbyHelper popup;

	ClearClick(NetStandbyHelper popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		popup.confirmDialog = null;
	}
}
