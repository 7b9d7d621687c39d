/*
 * Shows one read-only row titled Speaker Channels that displays the name of the current speaker
 * layout. createView inflates the row, sets the fixed title, keeps the channel label, and calls
 * refresh once before returning.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.channellevel.ChannelLevel;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.pioneer.pioneerremote.R;

public class SpeakerChannelsCell extends AudioItemView {
    private AudioSettings model;

    SpeakerChannelsCell(Context context, AudioSettings ac) {
        super(context);
        this.model = ac;
    }

    /*******************************************
     * UI Manipulation
     */

    @Override
    public View createView() {
        View base = inflateLayout(R.layout.layout_audio_temp_sp_level_ch_cell);
        TextView titleLabel = (TextView) base.findViewById(R.id.title_label);
        titleLabel.setText(getTitle());
        channelLabel = (TextView) base.findViewById(R.id.ch_label);
        refresh();
        return base;
    }

    @Override
    public String getTitle() {
        return "Speaker Channels";
    }

    private TextView channelLabel;

    @Override
    public void refresh() {
        // refresh uses channelLabel, which createView assigns, so it must not run before the view
        // is built.
        SpeakerLayout sLayout = model.getSpeakerInfo();
        ChannelLevel tclSettings = model.getTclSettings();
        // The label changes only when both the speaker info and the channel level settings are
        // present; otherwise it keeps its previous text.
        if ( sLayout != null && tclSettings != null ) {
            channelLabel.setText(sLayout.getLayoutName());
        }
    }
}
