/*
 * Reports a click as onLeftClick to the title view's current listener, and does nothing while that
 * listener is null.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class PlayerSecondaryClick implements View.OnClickListener {
	final PlayerTitleView titleView;

	PlayerSecondaryClick(PlayerTitleView titleView) {
		this.titleView = titleView;
	}

	@Override
	public void onClick(View view) {
		if(this.titleView.listener != null) {
			this.titleView.listener.onLeftClick();
		}
	}
}
