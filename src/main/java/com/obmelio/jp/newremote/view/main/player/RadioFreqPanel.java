/*
 * Compact now-playing item for a radio source that shows the current frequency with its band unit
 * and the device icon. While attached and the zone is powered on, a repeating task releases the
 * tuner's tune key on each run; POWER changes cancel and restart it, and tuning or preset changes
 * redraw the text.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.tuner.TunerController;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.pioneer.pioneerremote.R;

public class RadioFreqPanel extends NowPlayingItemView implements Zone.Listener {

	TunerController presetInfo;

	private boolean active;
	private TimerScheduler refreshHandler = new TimerScheduler(new Handler(), 1);

	private TextView freqText;

	public RadioFreqPanel(Context context, int itemType, Zone inst) {
		super(context, itemType, inst);
	}

	/**
	 * The active flag keeps this from scheduling anything once onDetached has run.
	 */
	private void scheduleRefresh() {
		if (active) {
			refreshHandler.scheduleRepeating(0, 1000, 1000, new FreqRefreshTask(this));
		}
	}

	private void updateFreqText() {
		String freq = presetInfo.formatCurrentFrequency();
		// An empty frequency leaves the previous text on screen; otherwise the band's unit label
		// is appended directly with no separator.
		if (freq.length() > 0) {
			freq += TunerController.getUnitLabel(presetInfo.getBand());
			freqText.setText(freq);
		}
	}

	@Override
	protected void onAttached(View v) {
		super.onAttached(v);
		active = true;
		device.addListener(this);
		if (device.isPowerOn()) {
			scheduleRefresh();
		}
	}

	@Override
	protected void onDetached(View v) {
		active = false;
		device.removeListener(this);
		refreshHandler.cancelAll();
		super.onDetached(v);
	}

	@Override
	public View createView() {
		View v = super.createView();
		presetInfo = device.getTunerController();
		freqText = (TextView) v.findViewById(R.id.freq_text);
		freqText.setOnClickListener(new FreqTextClickListener(this));
		setIconDrawable(getDeviceIcon());
		updateFreqText();
		return v;
	}

	@Override
	public void onReady(Zone inst) {
		// Readiness cancels the refresh task; only a reattach or a later POWER change with the
		// zone on restarts it.
		refreshHandler.cancelAll();
	}

	@Override
	public void onChanged(Zone device, RemoteController.Change change) {
		switch(change) {
			case RADIO_TUNING:
			case TUNER_PRESET:
			case TUNER_PRESET_LIST:
				updateFreqText();
				break;
			case SELECTOR:
				setIconDrawable(getDeviceIcon());
				break;
			case POWER:
				// Cancelling first means repeated POWER events leave at most one task from this
				// path, restarted only while powered on.
				refreshHandler.cancelAll();
				if (this.device.isPowerOn()) {
					scheduleRefresh();
				}
				break;
		}
	}
}
