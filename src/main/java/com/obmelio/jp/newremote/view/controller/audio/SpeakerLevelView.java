/*
 * Screen for temporary per-channel level adjustment. createView builds a channel row, an
 * all-levels row and one level row per speaker position. While attached, the view listens on the
 * model. SPEAKER_INFO and TEMP_CH_LEVEL changes refresh every row's values, CH_MUTE refreshes only
 * their mute display, and other changes are ignored. Rows are added only in createView, so a later
 * speaker change updates the existing rows but adds or removes none.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * スピーカーレベル画面 (一時的なチャンネルレベル調整)
 * 
 */
public class SpeakerLevelView extends InflatedPanel implements Zone.Listener {

    AudioSettings model;

    private final List<AudioItemView> cells = new ArrayList<AudioItemView>();

    public SpeakerLevelView(Context context, AudioSettings model) {
        super(context);
        this.model = model;
    }

    private void addCell(LinearLayout container, AudioItemView cell) {
        // The callback is set before createView, so a row that checks it while building its view
        // already sees it.
        cell.setHintListener(new SpeakerLevelCallback(this));
        container.addView(cell.createView());
        // cells holds exactly the rows built here, and onChanged refreshes only these.
        cells.add(cell);
    }

    @Override
    public View createView() {
        View base = inflateLayout(R.layout.layout_audio_setting);
        LinearLayout container = (LinearLayout) base.findViewById(R.id.audio_setting_parent);
        base.findViewById(R.id.no_tone_control).setVisibility(View.GONE);

        SpeakerLayout layout = model.getSpeakerInfo();
        // Without speaker info or TCL settings no rows are added, and the screen shows only the
        // base layout.
        if (layout != null && model.getTclSettings() != null) {
            addCell(container, new SpeakerChannelsCell(getContext(), model));
            addCell(container, new SpeakerLevelAllItem(getContext(), model));
            for (SpeakerLayout.SpeakerPosition position : layout.getPositions()) {
                addCell(container, new SpeakerLevelCell2(getContext(), model, position));
            }
        }
        return base;
    }

    /**
     * Paired with removeListener in onDetached, so the model notifies this view only while it is
     * attached.
     */
    @Override
    protected void onAttached(View view) {
        model.addListener(this);
    }

    @Override
    protected void onDetached(View view) {
        model.removeListener(this);
    }

    @Override
    public void onReady(Zone zone) {
    }

    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        switch (change) {
            case SPEAKER_INFO:
            case TEMP_CH_LEVEL:
                for (AudioItemView cell : cells)
                    cell.refresh();
                break;
            case CH_MUTE:
                for (AudioItemView cell : cells)
                    cell.refreshMuteState();
                break;
            default:
                break;
        }
    }
}
