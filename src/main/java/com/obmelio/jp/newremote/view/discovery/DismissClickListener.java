/*
 * Dialog button handler that sets the fragment's dialog field to null; which button was pressed
 * does not matter.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final ConnectionFragment fragment;
	
	DismissClickListener(ConnectionFragment c) {
		fragment = c;
	}
	
	@Override
	public void onClick(DialogInterface d, int w) {
		fragment.dialog = null;
	}
}
