/*
 * Three-way selector for the zone's phase-control mode, OFF, ON or FULL BAND. createView inflates
 * a select cell, sets the title, shows the hint icon only when a callback is set, and binds one
 * click listener per mode button. refresh marks the label of the zone's current mode as selected
 * and is called once at the end of createView.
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
 * フェイズコントロール (OFF / ON / FULL BAND の選択)
 */
public class PhaseControlView extends AudioItemView {

    /**
     * MODES, LABELS and SelectCell.BUTTONS are matched by index, so index 1 is the "ON" label, the
     * ON mode and the second button. All three must stay in the same order, and BUTTONS must hold
     * at least three ids.
     */
    static final Zone.ToggleMode[] MODES = {Zone.ToggleMode.OFF, Zone.ToggleMode.ON, Zone.ToggleMode.FULLBAND};
    static final String[] LABELS = {"OFF", "ON", "FULL BAND"};

    Zone settings;

    private TextView[] modeLabels;

    PhaseControlView(final Context context, final Zone settings) {
        super(context);
        this.settings = settings;
    }

    @Override
    public View createView() {
        View layout = inflateLayout(R.layout.layout_audio_select_cell);

        TextView titleLabel = (TextView) layout.findViewById(R.id.title_label);
        titleLabel.setText(getTitle());
        ImageView hintIcon = (ImageView) layout.findViewById(R.id.hint_icon);
        // Without a callback the hint icon keeps its layout visibility and gets no click listener.
        if (this.callback != null) {
            hintIcon.setVisibility(View.VISIBLE);
            hintIcon.setOnClickListener(new SettingHintClickListener2(this));
        }

        // refresh indexes modeLabels by mode index, so the bound array must have at least as many
        // labels as MODES.
        this.modeLabels = SelectCell.bind(layout, LABELS);
        for (int i = 0; i < MODES.length; i++) {
            layout.findViewById(SelectCell.BUTTONS[i]).setOnClickListener(new PhaseControlModeListener(this, MODES[i]));
        }

        refresh();
        return layout;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getStringById(R.string.phaseControl);
    }

    @Override
    public void refresh() {
        // Exactly one label is selected when the zone's mode is one of the three. Any other mode
        // leaves all three unselected.
        for (int i = 0; i < MODES.length; i++) {
            this.modeLabels[i].setSelected(this.settings.getPhaseControlMode() == MODES[i]);
        }
    }

}
