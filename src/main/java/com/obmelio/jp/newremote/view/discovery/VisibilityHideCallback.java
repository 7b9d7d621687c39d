/*
 * Animation finish callback that makes the device page's content frame INVISIBLE, which keeps its
 * layout space, whether or not the animation completed.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

import com.obmelio.jp.newremote.view.ViewAnimator;

class VisibilityHideCallback implements ViewAnimator.FinishListener {

	final GroupSelectFragment.DevicePageFragment owner;

	VisibilityHideCallback(GroupSelectFragment.DevicePageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onFinished(boolean completed) {
		owner.contentFrame.setVisibility(View.INVISIBLE);
	}
}
