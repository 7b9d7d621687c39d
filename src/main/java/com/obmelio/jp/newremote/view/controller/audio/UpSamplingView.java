/*
 * Row offering three upsampling modes, 1x, 2x and 4x. createView binds LABELS through SelectCell
 * and gives each button a listener that sets its mode on the zone. It then calls refresh, which
 * selects the label whose mode equals the zone's current one. refresh uses modeLabels, so
 * createView must run before any refresh.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * アップサンプリング (1x / 2x / 4x の選択)
 */
public class UpSamplingView extends AudioItemView {

    /**
     * MODES and LABELS are parallel arrays: index i of each belongs to button i.
     */
    static final Zone.UpsamplingMode[] MODES = {Zone.UpsamplingMode.UP1X, Zone.UpsamplingMode.UP2X, Zone.UpsamplingMode.UP4X};
    static final String[] LABELS = {"1x", "2x", "4x"};

    Zone settings;

    private TextView[] modeLabels;

    UpSamplingView(final Context context, final Zone settings) {
        super(context);
        this.settings = settings;
    }

    @Override
    public View createView() {
        View layout = inflateLayout(R.layout.layout_audio_select_cell);

        TextView titleLabel = (TextView) layout.findViewById(R.id.title_label);
        titleLabel.setText(getTitle());
        ImageView hintIcon = (ImageView) layout.findViewById(R.id.hint_icon);
        // The hint icon is shown only when a callback was set before createView runs.
        if (this.callback != null) {
            hintIcon.setVisibility(View.VISIBLE);
            hintIcon.setOnClickListener(new ExplainHintClickListener(this));
        }

        this.modeLabels = SelectCell.bind(layout, LABELS);
        for (int i = 0; i < MODES.length; i++) {
            layout.findViewById(SelectCell.BUTTONS[i]).setOnClickListener(new UpSamplingModeListener(this, MODES[i]));
        }

        refresh();
        return layout;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getStringById(R.string.upSampling);
    }

    @Override
    public void refresh() {
        // If the zone reports a mode not in MODES, no label is selected.
        for (int i = 0; i < MODES.length; i++) {
            this.modeLabels[i].setSelected(this.settings.getUpsampling() == MODES[i]);
        }
    }

}
