/*
 * Animation finish listener that hides the side drawer frame and then runs the optional completion
 * callback. Both happen whether or not the animation completed.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

import com.obmelio.jp.newremote.view.ViewAnimator.FinishListener;

class VisibilityListener implements FinishListener {
	final ConnectionActivity activity;
	final ConnectionActivity.ConnectionCallback callback;
	
	VisibilityListener(ConnectionActivity a, ConnectionActivity.ConnectionCallback c) {
		activity = a;
		callback = c;
	}
	
	@Override
	public void onFinished(boolean completed) {
		activity.sideDrawerFrame.setVisibility(View.INVISIBLE);
		if (callback != null) {
			callback.onDone();
		}
	}
}
