/*
 * Click handler that closes the connection screen's side drawer through hideSideDrawer on the held
 * activity; the clicked view is ignored.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

class ActivityBackClickListener implements View.OnClickListener {
	final ConnectionActivity activity;
	
	ActivityBackClickListener(ConnectionActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		activity.hideSideDrawer();
	}
}
