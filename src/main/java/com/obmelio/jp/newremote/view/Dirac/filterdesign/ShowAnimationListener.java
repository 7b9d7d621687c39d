package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.animation.Animator;

/**
 * Runs the panel action after a show animation ends or is cancelled. ListPopup attaches this
 * listener only when an action was given, so action is not null here.
 */
class ShowAnimationListener implements Animator.AnimatorListener {
	final ListPopup pp;
	final ListPopup.PanelAction action;

	ShowAnimationListener(ListPopup pp, ListPopup.PanelAction action) {
		this.pp = pp;
		this.action = action;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		action.onFinished();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		action.onFinished();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
