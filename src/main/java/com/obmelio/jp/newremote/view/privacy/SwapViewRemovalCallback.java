/*
 * Removes a swapped-out view from the privacy fragment's container when its animation ends,
 * whether or not the animation finished.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.view.View;

import com.obmelio.jp.newremote.view.ViewAnimator;

class SwapViewRemovalCallback implements ViewAnimator.FinishListener {
	final PrivacyPolicyFragment fragment;
	final View view;

	SwapViewRemovalCallback(PrivacyPolicyFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onFinished(boolean finished) {
		this.fragment.container.removeView(this.view);
	}
}
