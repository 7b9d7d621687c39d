/*
 * Finishes a popup hide. When the animation set ends, the popup view becomes INVISIBLE and then
 * the action runs if one was given. The action may be null, because ListPopup.hide() passes null.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.animation.Animator;
import android.view.View;

class HideAnimationListener implements Animator.AnimatorListener {
	final ListPopup pp;
	final ListPopup.PanelAction action;

	HideAnimationListener(ListPopup pp, ListPopup.PanelAction action) {
		this.pp = pp;
		this.action = action;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		pp.popupView.setVisibility(View.INVISIBLE);
		if (action != null)
			action.onFinished();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
