/*
 * Dialog button handler with the same effect as DismissClickListener: any button clears the
 * fragment's stored dialog.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final ConnectionFragment fragment;
	
	DismissListener(ConnectionFragment c) {
		fragment = c;
	}
	
	@Override
	public void onClick(DialogInterface d, int w) {
		fragment.dialog = null;
	}
}
