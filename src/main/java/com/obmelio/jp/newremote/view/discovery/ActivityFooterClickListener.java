/*
 * Click handler that opens the connection screen's side drawer through showSideDrawer on the held
 * activity; the clicked view is ignored.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

class ActivityFooterClickListener implements View.OnClickListener {
	final ConnectionActivity activity;
	
	ActivityFooterClickListener(ConnectionActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		activity.showSideDrawer();
	}
}
