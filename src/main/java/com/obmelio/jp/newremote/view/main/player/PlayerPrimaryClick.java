/*
 * Reports a click as onTitleClick to the title view's current listener, and does nothing while
 * that listener is null.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class PlayerPrimaryClick implements View.OnClickListener {
	final PlayerTitleView titleView;

	PlayerPrimaryClick(PlayerTitleView titleView) {
		this.titleView = titleView;
	}

	@Override
	public void onClick(View view) {
		if(this.titleView.listener != null) {
			this.titleView.listener.onTitleClick();
		}
	}
}
