/*
 * Connects the balance slider to its item: each value change during a drag is sent at once through
 * sendLevel, and the parent is notified only when tracking stops.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SeekBarBase.SliderListener;

class BalanceSlideBarDelegate implements SliderListener {

	final BalanceItem owner;

	BalanceSlideBarDelegate(final BalanceItem owner) {
		this.owner = owner;
	}

	@Override
	public void onTrackingStarted() {
	}

	@Override
	public void onValueChanged(final int value) {
		owner.device.sendLevel(value);
	}

	@Override
	public void onTrackingStopped() {
		owner.notifyParent();
	}
}
