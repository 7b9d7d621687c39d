/*
 * Starts the popup's hide animation, with no follow-up action, when the popup view is tapped.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;

class HidePanelOnClick implements View.OnClickListener {
	final ListPopup pp;

	HidePanelOnClick(ListPopup pp) {
		this.pp = pp;
	}

	@Override
	public void onClick(View v) {
		pp.hide();
	}
}
