/*
 * Removes an old panel view from the setup fragment's container when its slide-out animation ends;
 * the finished flag is ignored.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.view.View;

import com.obmelio.jp.newremote.view.ViewAnimator;

class ViewRemovalCallback implements ViewAnimator.FinishListener {
	final SetupFlowFragment fragment;
	final View view;

	ViewRemovalCallback(SetupFlowFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onFinished(boolean finished) {
		fragment.container.removeView(view);
	}
}
