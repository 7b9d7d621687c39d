/*
 * Toggles mute for all speaker positions of the current layout, then notifies the parent even if
 * nothing was toggled.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;

import com.obmelio.jp.newremote.channellevel.ChannelLevel;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout.SpeakerPosition;

import java.util.EnumSet;

class MuteToggleListener implements View.OnClickListener {

	final SpeakerLevelAllItem owner;

	MuteToggleListener(final SpeakerLevelAllItem owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View view) {
		SpeakerLayout channels = owner.deviceModel.getSpeakerInfo();
		ChannelLevel audioModel = owner.deviceModel.getTclSettings();
		// Without a speaker layout or channel level settings nothing is toggled, but the tap is
		// still reported.
		if ((channels != null) && (audioModel != null)) {
			EnumSet<SpeakerPosition> speakers = channels.getPositions();
			switch (audioModel.getMuteState(speakers)) {
				// Partial mute and all-unmuted both mute every position, so a partial state goes
				// straight to all muted; only all muted unmutes, and any other state changes
				// nothing.
				case PARCIAL_MUTE_ON:
				case ALL_MUTE_OFF:
					audioModel.setMutes(true, speakers);
					break;
				case ALL_MUTE_ON:
					audioModel.setMutes(false, speakers);
					break;
				default:
					break;
			}
		}
		owner.notifyParent();
	}
}
