package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;

/**
 * Keeps the content of a hidden popup outside the screen when its size changes.
 */
class PopupLayoutChangeListener implements View.OnLayoutChangeListener {
	final ListPopup pp;

	PopupLayoutChangeListener(ListPopup pp) {
		this.pp = pp;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (pp.popupView.getVisibility() != View.VISIBLE)
			pp.contentView.setTranslationX(pp.slideOffset());
	}
}
