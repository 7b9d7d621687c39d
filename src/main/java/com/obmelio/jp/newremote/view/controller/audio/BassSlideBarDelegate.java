/*
 * Links the bass slider to its tone controller: each change during a drag is passed on as a BASS
 * tone value, and when tracking stops the callback, if set, is told "Bass" was selected.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.audio.Zone.ToneType;
import com.obmelio.jp.newremote.view.widget.SeekBarBase.SliderListener;

class BassSlideBarDelegate implements SliderListener {

	final BassToneController owner;

	BassSlideBarDelegate(final BassToneController owner) {
		this.owner = owner;
	}

	@Override
	public void onTrackingStarted() {
	}

	@Override
	public void onValueChanged(final int value) {
		owner.setToneValue(value, ToneType.BASS);
	}

	@Override
	public void onTrackingStopped() {
		AudioItemView.ItemCallback cb = owner.callback;
		if (cb != null) {
			cb.onSelect("Bass");
		}
	}
}
