/*
 * Shows the DAB station name for one zone with tune-down and tune-up buttons, and keeps that name
 * current while the panel is attached. createView inflates the layout, takes the zone's DAB preset
 * controller and fills the label. onAttached registers the panel as a zone listener so
 * RADIO_STATION changes re-read the station text, and onDetached unregisters it.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.tuner.TunerPresetController;
import com.obmelio.pioneer.pioneerremote.R;

public class DabTunerPanel extends BaseMainPanel implements Zone.Listener {

	TunerPresetController dabTuner;

	private TextView stationNameLabel;

	DabTunerPanel(Context context, Zone device) {
		super(context, device);
	}

	@Override
	protected void onAttached(View rootView) {
		device.addListener(this);
	}

	@Override
	protected void onDetached(View rootView) {
		device.removeListener(this);
		// Leaving the panel also switches the detail view's power state off.
		getDetail().setPowerState(false);
	}

	@Override
	public View createView() {
		View playerView = inflateLayout(R.layout.layout_player_full_dab_tuner_no_preset);
		dabTuner = device.getDabController();
		stationNameLabel = (TextView) playerView.findViewById(R.id.station_name_label);
		View buttonTuneDown = playerView.findViewById(R.id.tuning_down_button);
		buttonTuneDown.setOnClickListener(new DabTuneDownClick(this));
		View buttonTuneUp = playerView.findViewById(R.id.tuning_up_button);
		buttonTuneUp.setOnClickListener(new DabTuneUpClick(this));
		// Must come after the label and controller are assigned above, since it dereferences both.
		updateStationName();
		return playerView;
	}

	public void updateStationName() {
		stationNameLabel.setText(dabTuner.getStationText());
	}

	@Override
	public void onReady(Zone inst) {
	}

	@Override
	public void onChanged(Zone device, RemoteController.Change change) {
		// Only RADIO_STATION changes redraw the label; every other change kind falls through
		// untouched.
		switch(change) {
			case RADIO_STATION:
				updateStationName();
				break;
		}
	}
}
