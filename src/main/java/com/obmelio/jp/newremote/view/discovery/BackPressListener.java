/*
 * Click handler that sends a view click to the initial settings activity's onBackPressed, so it
 * acts like the system back key.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

class BackPressListener implements View.OnClickListener {
	final InitialSettingsActivity activity;
	
	BackPressListener(InitialSettingsActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
