/*
 * Mini player panel for a DAB tuner input that shows the station text read from the zone's DAB
 * preset controller. createView builds the view, sends station-text taps to CallbackClickListener,
 * sets the device icon and fills the text once; while attached, the panel listens to the zone and
 * refreshes the text on each RADIO_STATION change.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.RemoteController.Change;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.tuner.TunerPresetController;
import com.obmelio.pioneer.pioneerremote.R;

public class DabTunerMiniPlayer extends NowPlayingItemView implements Zone.Listener {

    private TextView stationText;

    public DabTunerMiniPlayer(Context context, int layoutId, Zone device) {
        super(context, layoutId, device);
    }

    /**
     * Writes to stationText, which only createView assigns, so this must not run before the view
     * exists.
     */
    private void updateStationText() {
        TunerPresetController dabController = device.getDabController();
        stationText.setText(dabController.getStationText());
    }

    @Override
    protected void onAttached(View view) {
        super.onAttached(view);
        // Registration here is paired with removal in onDetached, so a detached panel stops
        // receiving zone changes.
        device.addListener(this);
    }

    @Override
    public void onReady(Zone zone) {

    }

    @Override
    public void onChanged(Zone zone, Change change) {
        switch (change) {
            case RADIO_STATION:
                updateStationText();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetached(View view) {
        super.onDetached(view);
        device.removeListener(this);
    }

    @Override
    public View createView() {
        View view = super.createView();
        stationText = (TextView) view.findViewById(R.id.station_text);
        stationText.setOnClickListener(new CallbackClickListener(this));
        setIconDrawable(getDeviceIcon());
        updateStationText();
        return view;
    }
}
