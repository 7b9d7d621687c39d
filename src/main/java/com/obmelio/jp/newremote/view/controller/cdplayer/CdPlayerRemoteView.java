/*
 * Builds the CD player remote panel. The constructor wraps the Zone in a CdCommands object, and
 * every button listener reaches the device through that shared deviceState. createView inflates
 * the layout, adds the header toggle switch and binds each button. The header's checked state then
 * drives setControlsVisible, which enables the control frame or shows the off overlay. createView
 * must run before onAttached or setControlsVisible, because mHeader, controlFrame, offFrame and
 * offMessage are only assigned there. Leaving the panel calls stopTimer, which cancels any pending
 * timer and sends the default command.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.commands.CdCommands;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Timer;

public class CdPlayerRemoteView extends RemotePanel {

	/**
	 * deviceState is built once per panel from the zone, so all listeners share one command
	 * object.
	 */
	CdPlayerRemoteView(Context ctx, Zone dev) {
		super(ctx);
		device = dev;
		deviceState = CdCommands.create(device);
	}

	/**
	 * A fresh RepeatTouchListener is made per button. The fr button passes false and the ff button
	 * passes true.
	 */
	private View.OnTouchListener createTouchListener(boolean seekColor) {
		return new RepeatTouchListener(this, seekColor);
	}

	/**
	 * Static entry point for package classes that hold the panel and need to change control
	 * visibility.
	 */
	static void setControlsVisibleFrom(CdPlayerRemoteView panel, boolean bit) {
		panel.setControlsVisible(bit);
	}

	/**
	 * Views looked up in createView. They are null until that method has run.
	 */
	private View controlFrame;
	private FrameLayout offFrame;
	private TextView offMessage;

	@Override
	protected void onAttached(View contents) {
		// Each attach re-syncs the control state with the header switch, so the panel matches the
		// switch even if it was toggled while detached.
		setControlsVisible(mHeader.isCheckedValue());
	}

	@Override
	protected void onDetached(View contents) {
		super.onDetached(contents);
		// super runs first, then stopTimer cancels any pending timer and sends the default
		// command.
		stopTimer();
	}

	@Override
	public View createView() {
		final View contents = inflateLayout(R.layout.layout_remote_ri_cd_player);
		controlFrame = contents.findViewById(R.id.control_frame);
		offFrame = (FrameLayout) contents.findViewById(R.id.ri_off_frame);
		offMessage = (TextView) contents.findViewById(R.id.off_message_label);

		// The flag from the host's device info is read once and passed to every bindItemButton
		// call below.
		final boolean isObmelioDevice = device.getHost().getDeviceInfo()
			.isObmelio();
		if (isObmelioDevice) {
			offMessage
					.setText(ResourceUtils.getStringById(((!isObmelioDevice) ? R.string.cdpRemoteControlIsOffForPioneer
							: R.string.cdpRemoteControlIsOffForObmelio)));

		} else {
			offMessage
					.setText(ResourceUtils.getStringById(((!isObmelioDevice) ? R.string.cdpRemoteControlIsOffForPioneer
							: R.string.cdpRemoteControlIsOffForObmelio)));
		}

		// The header switch starts from device.getEnabled(). It is stored in mHeader so that
		// onAttached can read isCheckedValue() later.
		mHeader = new ToggleSwitchItem(getContext(), device,
				ResourceUtils.getStringById(R.string.deviceControlCDPlayer),
				device.getEnabled());
		((FrameLayout) contents.findViewById(R.id.header_frame))
			.addView(mHeader.createView());

		// InputSwitchListener receives this panel, so header switch changes can reach it.
		mHeader.setChangeListener(new InputSwitchListener(this));

		bindButton(R.id.power_button, new HeaderClickListener(this));

		bindButton(R.id.stop_button, new StopButtonListener(this));
		bindButton(R.id.pause_button, new PauseButtonListener(this));
		bindButton(R.id.play_button, new PlayButtonListener(this));
		
		bindButton(R.id.prev_button, new PrevButtonListener(this));
		// No click listener is given here. The fr and ff buttons act only through the touch
		// listener set on the next statement.
		bindItemButton(R.id.fr_button, isObmelioDevice,
				R.drawable.remote_back, null,
				null);
		contents.findViewById(R.id.fr_button).setOnTouchListener(
			createTouchListener(false));
		
		bindItemButton(R.id.ff_button, isObmelioDevice,
				R.drawable.remote_forward, null,
				null);
		contents.findViewById(R.id.ff_button).setOnTouchListener(
			createTouchListener(true));
		bindButton(R.id.next_button, new NextButtonListener(this));

		bindItemButton(R.id.repeat_button, isObmelioDevice,
				R.drawable.remote_repeat_all, null,
				new RepeatButtonListener(this));
		bindItemButton(R.id.random_button, isObmelioDevice,
				R.drawable.remote_shuffle_on, null,
				new RandomButtonListener(this));

		bindItemButton(R.id.num_0_button, isObmelioDevice, null,
				"0", new AmpInputZeroClickListener(this));
		bindItemButton(R.id.num_1_button, isObmelioDevice, null,
				"1", new InputOneClickListener(this));
		bindItemButton(R.id.num_2_button, isObmelioDevice, null,
				"2", new InputTwoClickListener(this));
		bindItemButton(R.id.num_3_button, isObmelioDevice, null,
				"3", new InputThreeClickListener(this));
		bindItemButton(R.id.num_4_button, isObmelioDevice, null,
				"4", new InputFourClickListener(this));
		bindItemButton(R.id.num_5_button, isObmelioDevice, null,
				"5", new InputFiveClickListener(this));
		bindItemButton(R.id.num_6_button, isObmelioDevice, null,
				"6", new InputSixClickListener(this));
		bindItemButton(R.id.num_7_button, isObmelioDevice, null,
				"7", new InputSevenClickListener(this));
		bindItemButton(R.id.num_8_button, isObmelioDevice, null,
				"8", new InputEightClickListener(this));
		bindItemButton(R.id.num_9_button, isObmelioDevice, null,
				"9", new InputNineClickListener(this));

		bindItemButton(R.id.num_0_button, isObmelioDevice, null,
				"0", new InputZeroClickListener(this));
		// The num_clear_button is labelled "+10" and sends InputAutoClickListener clicks.
		bindItemButton(R.id.num_clear_button, isObmelioDevice,
				null, "+10", new InputAutoClickListener(this));

		// finish layout
		return contents;
	}

	/**
	 * When bit is true, the control frame is enabled and the off frame and message are INVISIBLE.
	 * When bit is false, the frame is disabled and both become VISIBLE.
	 */
	void setControlsVisible(boolean bit) {
		int hiddenFlag = View.INVISIBLE;
		if (bit) {
			controlFrame.setEnabled(true);
		} else {
			hiddenFlag = View.VISIBLE;
			controlFrame.setEnabled(false);
		}
		offFrame.setVisibility(hiddenFlag);
		offMessage.setVisibility(hiddenFlag);
	}

	/**
	 * It cancels the timer and nulls it, so a repeat call skips the cancel. sendDefault is sent
	 * every time, even when no timer was running.
	 */
	final void stopTimer() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		deviceState.sendDefault();
	}

	/**
	 * Package-visible so that other classes in this package can set it. stopTimer clears it.
	 */
	Timer timer;

	Zone device;

	/**
	 * Shared command object. All CdPlayerRemoteView button listeners call their playback methods
	 * on it.
	 */
	CdCommands deviceState;
	private ToggleSwitchItem mHeader;

}
