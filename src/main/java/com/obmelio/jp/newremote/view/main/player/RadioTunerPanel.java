/*
 * Full-size radio tuner panel for one zone: frequency and unit labels, tuning and preset step
 * buttons, a keypad popup anchored at the direct-tuning button, a preset number popup and a label
 * naming the current preset. createView wires the buttons and calls updateVisibility, which draws
 * the labels and hides preset controls when the host has no presets. While attached and powered on
 * a repeating task releases the tuner's tune key; zone change events redraw the text or restart
 * that task.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.TunerPreset;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.tuner.TunerController;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.popup.KeyPadPopup;
import com.obmelio.jp.newremote.view.popup.NumberSelectPopup;
import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

public class RadioTunerPanel extends BaseMainPanel implements Zone.Listener {

	TunerController presetInfo;

	/**
	 * Holds the popup most recently passed to attachPopup.
	 */
	PopupBase presetCallback;

	private boolean active;
	private TimerScheduler refreshHandler = new TimerScheduler(new Handler(), 1);

	private View directTuningButton;
	private TextView freqLabel;
	private TextView unitLabel;

	private View presetParentFrame;
	private View presetInputButton;
	private TextView presetNameLabel;
	private View memoryButton;

	RadioTunerPanel(Context context, Zone device) {
		super(context, device);
	}

	/**
	 * Records the popup in presetCallback, then shows it through the detail view with a
	 * ClearFieldListener bound to this panel.
	 */
	private void attachPopup(View parent, PopupBase child) {
		presetCallback = child;
		getDetail().showPopup(parent, child, new ClearFieldListener(this));
	}
	final void showPresetList() {
		KeyPadPopup popup = new KeyPadPopup(getContext(), device, presetInfo);
		popup.setCallback(new PresetChangeListener(this));
		attachPopup(directTuningButton, popup);
	}

	final void onDirectTuning() {
	}

	final void showMemoryDialog() {
		NumberSelectPopup popup = new NumberSelectPopup(getContext());
		// Allowed numbers run from 1 to the host's preset count, e.g. 1 to 40 for 40 stored
		// presets; updateVisibility hides the memory button when the count is 0.
		popup.setRange(1, device.getHost().getPresetList().getPresetCount());
		popup.setCallback(new PresetNumberCallback(this));
		attachPopup(null, popup);
	}

	private void scheduleRefresh() {
		// Only schedules while attached, so a call after onDetached adds no task.
		if (active) {
			refreshHandler.scheduleRepeating(0, 1000, 1000, new PresetRefreshTask(this));
		}
	}

	final void updatePresetText() {
		// A preset number of 0 means no preset is selected, so the lookup is skipped and the
		// no-preset string is shown.
		int index = presetInfo.getPresetNumber();
		TunerPreset preset = null;
		if (index != 0) {
			preset = presetInfo.getCurrentPreset();
		}
		freqLabel.setText(presetInfo.formatCurrentFrequency());
		unitLabel.setText(TunerController.getUnitLabel(presetInfo.getBand()));
		if(index != 0) {
			String text;
			if(preset != null) {
				if(preset.getName() != null && preset.getName().length() > 0) {
					// %2d pads the id to two columns, so preset 5 named Jazz reads as space, 5,
					// space, Jazz, while preset 12 reads 12 Jazz.
					text = String.format(Locale.getDefault(), "%2d %s", preset.getPresetId(), preset.getName());
				} else {
					text = String.format(Locale.getDefault(), "%2d", preset.getPresetId());
				}
			} else {
				// When the lookup finds no preset, the raw preset number is shown instead.
				text = String.format(Locale.getDefault(), "%2d", index);
			}
			presetNameLabel.setText(text);
		} else {
			presetNameLabel.setText(ResourceUtils.getStringById(R.string.ctrlTunerNoPreset));
		}
		presetNameLabel.setTextColor(ResourceUtils.getColor2(R.color.Text_001));
	}

	@Override
	protected void onAttached(View rootView) {
		active = true;
		device.addListener(this);
		if (device.isPowerOn()) {
			scheduleRefresh();
		}
	}

	@Override
	protected void onDetached(View rootView) {
		active = false;
		device.removeListener(this);
		refreshHandler.cancelAll();
		// Leaving the panel also switches the detail view's power state off.
		getDetail().setPowerState(false);
	}

	@Override
	public View createView() {
		View playerView = inflateLayout(R.layout.layout_player_full_radio_tuner);
		presetInfo = device.getTunerController();
		ImageButton buttonTuningDown = (ImageButton) playerView.findViewById(R.id.tuning_down_button);
		buttonTuningDown.setOnClickListener(new OptionClickListener(this));
		ImageButton buttonTuningUp = (ImageButton) playerView.findViewById(R.id.tuning_up_button);
		buttonTuningUp.setOnClickListener(new TuneUpClick(this));
		directTuningButton = playerView.findViewById(R.id.direct_tuning_button);
		directTuningButton.setOnClickListener(new DirectTuningClick(this));
		freqLabel = (TextView) playerView.findViewById(R.id.freq_label);
		unitLabel = (TextView) playerView.findViewById(R.id.unit_label);

		ImageButton buttonPresetDown = (ImageButton) playerView.findViewById(R.id.preset_down_button);
		buttonPresetDown.setOnClickListener(new PresetDownClick(this));
		ImageButton buttonPresetUp = (ImageButton) playerView.findViewById(R.id.preset_up_button);
		buttonPresetUp.setOnClickListener(new PresetUpClick(this));
		presetInputButton = playerView.findViewById(R.id.preset_input_button);
		presetInputButton.setOnClickListener(new PresetInputClick(this));
		presetParentFrame = playerView.findViewById(R.id.preset_parent_frame);
		presetNameLabel = (TextView) playerView.findViewById(R.id.preset_name_label);
		memoryButton = playerView.findViewById(R.id.memory_button);
		memoryButton.setOnClickListener(new PresetMemoryClickListener(this));
		// Runs last because it reads the labels, the memory button and the preset frame found
		// above.
		updateVisibility();
		return playerView;
	}

	public void updateVisibility() {
		updatePresetText();
		// With no stored presets both the memory button and the preset frame are removed;
		// otherwise the frame shows and the memory button appears only for the main zone.
		if (device.getHost().getPresetList().getPresetCount() == 0) {
			memoryButton.setVisibility(View.GONE);
			presetParentFrame.setVisibility(View.GONE);
		} else {
			memoryButton.setVisibility(((device.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN)
					? View.VISIBLE : View.GONE));
			presetParentFrame.setVisibility(View.VISIBLE);
		}
		// The preset input button ends up disabled after every call, whatever the preset count.
		presetInputButton.setEnabled(false);
	}

	@Override
	public void onReady(Zone inst) {
	}

	@Override
	public void onChanged(Zone device, RemoteController.Change change) {
		// Events from other zones are ignored; the check compares references.
		if (device == this.device) {
			switch(change) {
				case RADIO_TUNING:
				case TUNER_PRESET:
				case TUNER_PRESET_LIST:
					updatePresetText();
					break;
				case POWER:
					// Cancelling before rescheduling leaves at most one refresh task from this
					// path, and none while powered off.
					refreshHandler.cancelAll();
					if (this.device.isPowerOn()) {
						scheduleRefresh();
					}
					break;
			}
		}
	}
}
