/*
 * Builds a row that acts on every speaker position at once: a mute button that cycles mute states,
 * plus minus and plus buttons that step all levels together. MuteToggleListener, LevelDownListener
 * and LevelUpListener each change the channel level settings and then call notifyParent, which
 * here only records a "Speaker Level" analytics selection. The mute button's image and description
 * come from refreshMuteState, which createView calls once. Because refresh does nothing, later
 * mute changes appear only when refreshMuteState is called again.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.channellevel.ChannelLevel;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout.SpeakerPosition;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.EnumSet;

/**
 * 
 * スピーカーレベルALLアイテム
 * 
 */
public class SpeakerLevelAllItem extends AudioItemView {

	/**
	 * Kept so that refreshMuteState can swap its image after createView; it is null until
	 * createView runs.
	 */
	private ImageView muteButton;

	AudioSettings deviceModel;

	// ============================================================================================
	// Initialize

	SpeakerLevelAllItem(Context context, AudioSettings deviceModel) {
		super(context);
		this.deviceModel = deviceModel;
	}

	// ============================================================================================
	// Override Method

	@Override
	public View createView() {
		View view = inflateLayout(R.layout.layout_audio_temp_sp_level_all_cell);

		TextView titleLabel = (TextView) view.findViewById(R.id.type_label);
		titleLabel.setText(getTitle());

		muteButton = (ImageView) view.findViewById(R.id.mute_button);
		muteButton.setOnClickListener(new MuteToggleListener(this));

		ImageView minusButton = (ImageView) view.findViewById(R.id.minus_button);
		minusButton.setOnClickListener(new LevelDownListener(this));

		ImageView plusButton = (ImageView) view.findViewById(R.id.plus_button);
		plusButton.setOnClickListener(new LevelUpListener(this));

		// Sets the initial mute image, so it must come after the mute button is looked up above.
		refreshMuteState();

		return view;
	}

	@Override
	public String getTitle() {
		return "All Level";
	}

	@Override
	public void refresh() {
		// nop
	}

	@Override
	public void refreshMuteState() {
		SpeakerLayout layout = deviceModel.getSpeakerInfo();
		ChannelLevel audio = deviceModel.getTclSettings();
		EnumSet<SpeakerPosition> mask = layout.getPositions();
		String muteText;
		switch (audio.getMuteState(mask)) {
			case PARCIAL_MUTE_ON:
				muteButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.pb_mute_partial));
				muteText = "Mute Partial";
				break;
			case ALL_MUTE_OFF:
				muteButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.pb_mute_off));
				muteText = "Mute off";
				break;
			case ALL_MUTE_ON:
				muteButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.pb_mute_on));
				muteText = "Mute All";
				break;
			// An unrecognised state returns early and leaves the previous image and content
			// description in place.
			default:
				return;
		}
		// The content description gives the button a spoken label that matches the image just
		// shown.
		muteButton.setContentDescription(muteText);
	}

	@Override
	public void notifyParent() {
		AnalyticsTracker.getInstance().getAudioConfig().trackSelection("Speaker Level");
	}

}
