/*
 * Dialog cancel handler that sets the fragment's dialog field to null, so the fragment no longer
 * holds the cancelled dialog.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final ConnectionFragment fragment;
	
	CancelListener(ConnectionFragment c) {
		fragment = c;
	}
	
	@Override
	public void onCancel(DialogInterface d) {
		fragment.dialog = null;
	}
}
