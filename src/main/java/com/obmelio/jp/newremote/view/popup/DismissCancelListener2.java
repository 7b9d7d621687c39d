/*
 * A second cancel listener tied to a NetStandbyHelper; its onCancel is empty and changes no state.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

class DismissCancelListener2 implements DialogInterface.OnCancelListener {

	final NetStandbyHelper popup;

	DismissCancelListener2(NetStandbyHelper popup) {
		this.popup = popup;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
