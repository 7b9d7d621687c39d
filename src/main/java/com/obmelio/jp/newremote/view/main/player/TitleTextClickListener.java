/*
 * Passes a tap on the title text to the panel's item click listener, ignoring it when none is
 * registered.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class TitleTextClickListener implements View.OnClickListener {
	final TitleOnlyPanel panel;

	TitleTextClickListener(TitleOnlyPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		if(this.panel.clickListener != null) {
			this.panel.clickListener.onItemClicked();
		}
	}
}
