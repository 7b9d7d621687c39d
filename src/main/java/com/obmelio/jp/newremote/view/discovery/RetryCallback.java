/*
 * Item-click callback for a now-playing item view that retries by calling openDevice on the owning
 * device page.
 */
package com.obmelio.jp.newremote.view.discovery;

import com.obmelio.jp.newremote.view.main.player.NowPlayingItemView;

class RetryCallback implements NowPlayingItemView.ClickCallback {

	final GroupSelectFragment.DevicePageFragment owner;
	
	RetryCallback(GroupSelectFragment.DevicePageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClicked() {
		owner.openDevice();
	}
}
