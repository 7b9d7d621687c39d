/*
 * Forwards a tap on the completion button to the step's destroyAndFinish, which ends the
 * filter-design flow.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;

class CompleteButtonClickListener implements View.OnClickListener {
	final CompleteStep step;

	CompleteButtonClickListener(CompleteStep step) {
		this.step = step;
	}

	@Override
	public void onClick(View v) {
		step.destroyAndFinish();
	}
}
