/*
 * Dialog button listener whose click does nothing beyond the dialog's own handling.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
	}
}
