/*
 * Click handler for the open button. It closes the popup first. Only while the activity is still
 * reachable, it sets power off and passes the "com.spotify.music" package id to
 * ExternalAppUtils.openAppOrMarket.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.main.MainActivity;

class OpenSpotifyClick implements View.OnClickListener {

	final SpotifyPopup owner;

	OpenSpotifyClick(SpotifyPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		owner.forceDismiss();
		if (owner.activityRef.get() != null) {
			((MainActivity)owner.activityRef.get()).setPowerState(false);
			ExternalAppUtils.openAppOrMarket(owner.activityRef.get(), "com.spotify.music");
		}
	}
}
