/*
 * Popup for choosing a sleep timer. Its layout's off, 30, 60 and 90 buttons each get their own
 * click listener, and the 60 and 90 handlers call setTimer and then dismiss. setTimer sends the
 * minutes to the sleep timer model and logs them.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Context;
import android.view.View;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.SleepTimer;
import com.obmelio.pioneer.pioneerremote.R;

public class SleepTimerPopup extends PopupBase {

	private final SleepTimer timerModel;

	public SleepTimerPopup(Context context, SleepTimer timerModel) {
		super(context);

		this.timerModel = timerModel;
	}

	public void setTimer(int minutes) {

		timerModel.sendSleepMinutes(minutes);

		// Minutes are logged as text under the "sleeptimer" parameter, e.g. 60 becomes "60".
		AnalyticsTracker.getInstance().trackParamEvent("sleeptimer_changed",
				"sleeptimer", String.valueOf(minutes));
	}

	@Override
	public View createView() {
		View view = inflateLayout(R.layout.layout_popup_sleep_timer);

		view.findViewById(R.id.off_button).setOnClickListener(new ZeroVolumeListener(this));
		view.findViewById(R.id.timer_30_button).setOnClickListener(new ThirtyVolumeListener(this));
		view.findViewById(R.id.timer_60_button).setOnClickListener(new Timer60Click(this));
		view.findViewById(R.id.timer_90_button).setOnClickListener(new Timer90Click(this));

		return view;
	}
}
