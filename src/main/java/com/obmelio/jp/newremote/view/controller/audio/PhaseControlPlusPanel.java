/*
 * Row for phase control plus with auto and manual buttons and a 0 to 16 slider. createView
 * inflates the layout, stores the labels and slider in fields, wires listeners built on this
 * panel, then calls refresh. refresh reads the zone: with the extra feature the manual label is
 * selected and the slider is live, otherwise auto is selected and the slider is greyed.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.StepSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

public class PhaseControlPlusPanel extends AudioItemView {

    /**
     * Zone read by refresh and written by PhaseSliderListener through setPcpLevel.
     */
    Zone settings;

    private TextView autoLabel;

    private TextView manualLabel;

    private StepSlideBar seekBar;

    PhaseControlPlusPanel(final Context context,
        final com.obmelio.jp.newremote.audio.Zone settings) {
        super(context);
        this.settings = settings;
    }

    @Override
    public View createView() {
        View layout = inflateLayout(R.layout.layout_audio_phase_control_plus);

        TextView titleLabel = (TextView) layout.findViewById(R.id.title_label);
        titleLabel.setText(getTitle());
        ImageView hintIcon = (ImageView) layout.findViewById(R.id.hint_icon);
        // The hint icon appears only if a callback is set before createView runs; setting it later
        // does not show the icon.
        if (this.callback != null) {
            hintIcon.setVisibility(View.VISIBLE);
            hintIcon.setOnClickListener(new DialogHintClickListener(this));
        }

        this.autoLabel = (TextView) layout.findViewById(R.id.auto_label);
        View autoButton = layout.findViewById(R.id.auto_button);
        autoButton.setOnClickListener(new AvDirectOffClickListener(this));
        this.manualLabel = (TextView) layout.findViewById(R.id.manual_label);
        View manualButton = layout.findViewById(R.id.manual_button);
        manualButton.setOnClickListener(new AvDirectOnClickListener(this));

        TextView typeLabel = (TextView) layout.findViewById(R.id.type_label);
        TextView minLabel = (TextView) layout.findViewById(R.id.min_label);
        TextView maxLabel = (TextView) layout.findViewById(R.id.max_label);
        // The type label keeps its space in the layout but is hidden; the end labels show the
        // slider's fixed bounds 0 and 16.
        typeLabel.setVisibility(View.INVISIBLE);
        minLabel.setText(String.format(Locale.getDefault(), "%d", 0));
        maxLabel.setText(String.format(Locale.getDefault(), "%d", 16));

        this.seekBar = (StepSlideBar) layout.findViewById(R.id.seekbar);
        // Steps of 1 give 17 positions, 0 through 16, matching the end labels.
        this.seekBar.setRange(0, 16, 1f);
        this.seekBar.setWithMsec(true);
        this.seekBar.setDelegate(new PhaseSliderListener(this));
        this.seekBar.setValueIndicator(new PhaseValueFormatter(this));

        // refresh uses autoLabel, manualLabel and seekBar, so it must run after they are assigned
        // above.
        refresh();
        return layout;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getStringById(R.string.phaseControlPlus);
    }

    @Override
    public void refresh() {
        // A slave takes its colour from its master device, so linked rooms share one thumb colour.
        Zone masterZone = this.settings.getRemoteControl().isSlave()
            ? this.settings.getRemoteControl().getMasterDevice() : this.settings;
        int thumbColor = masterZone.getRoomColor();
        this.seekBar.setValueIndicatorColor(thumbColor);

        if (this.settings.hasExtraFeature()) {
            this.autoLabel.setSelected(false);
            this.manualLabel.setSelected(true);
            // Only this branch copies the zone's level into the slider; in auto mode the slider
            // keeps whatever value it last held.
            this.seekBar.setValue(this.settings.getPcpLevel());
            this.seekBar.setEnabled(true);
            this.seekBar.setValueDrawable(ResourceUtils.getColoredDrawable(thumbColor, "pb_volume_bar"));
        } else {
            this.autoLabel.setSelected(true);
            this.manualLabel.setSelected(false);
            this.seekBar.setEnabled(false);
            // The uncoloured base drawable marks the slider as disabled.
            this.seekBar.setValueDrawable(ResourceUtils.getDrawableCompat(R.drawable.pb_volume_bar_base));
        }
    }

}
