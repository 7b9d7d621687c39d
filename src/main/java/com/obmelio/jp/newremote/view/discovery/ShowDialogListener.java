/*
 * Click handler that builds a GroupControlPopup bound to the activity's allStandbyButton and shows
 * it through showPopup, with EmptyCallback as its action callback.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

import com.obmelio.jp.newremote.view.popup.GroupControlPopup;

class ShowDialogListener implements View.OnClickListener {
	final ConnectionActivity activity;
	
	ShowDialogListener(ConnectionActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		GroupControlPopup popup = new GroupControlPopup(activity, activity.allStandbyButton);
		activity.showPopup(popup, new EmptyCallback(this));
	}
}
