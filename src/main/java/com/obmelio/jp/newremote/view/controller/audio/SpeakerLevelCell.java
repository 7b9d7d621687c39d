/*
 * Slider row for one speaker channel level. createView sets the slider range and end labels from
 * the SpeakerSetting, then refresh shows the zone's current level for that channel. applyLevel
 * sends a new level and schedules a read-back of all speaker values, so the slider is corrected if
 * the device settles on another value.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.SpeakerSetting;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.StepSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

public class SpeakerLevelCell extends AudioItemView {
    private StepSlideBar slider;

    Zone deviceState;
    SpeakerSetting speakerLevel;

    /**
     * Slot 0 holds the pending read-back scheduled by applyLevel.
     */
    private TimerScheduler levelTimer;

    SpeakerLevelCell(Context context, Zone values, SpeakerSetting volume) {
        super(context);
        deviceState = values;
        speakerLevel = volume;
        levelTimer = new TimerScheduler(new Handler(), 1);
    }

    /**
     * Cancelling first means a burst of changes yields one read-back, 1500 ms after the last one.
     * For example, levels sent at 0 ms and 1000 ms lead to a single refresh near 2500 ms.
     */
    void applyLevel(int val, SpeakerSetting.SpeakerChannel channel) {
        levelTimer.cancel(0);
        deviceState.setSpeakerLevel(channel, val);
        levelTimer.scheduleOnce(0, 1500, new SliderUpdateTask(this));
    }

    @Override
    protected void onAttached(View view) {
    }

    @Override
    protected void onDetached(View view) {
        // Cancels the pending read-back so it cannot fire after the cell leaves the screen.
        levelTimer.cancelAll();
    }

    @Override
    public View createView() {
        View view = inflateLayout(R.layout.layout_audio_slider_cell);

        ((TextView) view.findViewById(R.id.type_label)).setText(getTitle());
        TextView minLabel = (TextView) view.findViewById(R.id.min_label);
        TextView maxLabel = (TextView) view.findViewById(R.id.max_label);
        // Labels use the same step as the slider range, so the ends match the slider's values.
        minLabel.setText(formatValue(speakerLevel.getMin(), speakerLevel.getStep()));
        maxLabel.setText(formatValue(speakerLevel.getMax(), speakerLevel.getStep()));

        slider = (StepSlideBar) view.findViewById(R.id.seekbar);
        slider.setRange(speakerLevel.getMin(), speakerLevel.getMax(), speakerLevel.getStep());
        slider.setDelegate(new LevelSliderListener(this));
        slider.setValueIndicator(new LevelSliderFormatter(this));
        // a sub zone uses the main zone's colour
        int roomColor = (deviceState.getRemoteControl().isSlave() ? deviceState.getRemoteControl().getMasterDevice() : deviceState).getRoomColor();
        slider.setValueDrawable(ResourceUtils.getColoredDrawable(roomColor, "pb_volume_bar"));
        slider.setValueIndicatorColor(roomColor);

        refresh();
        return view;
    }

    @Override
    public String getTitle() {
        return speakerLevel != null ? speakerLevel.getId() : "";
    }

    @Override
    public void refresh() {
        // slider is only set in createView, so refresh must not be called before it.
        slider.setValue(deviceState.getSpeakerLevel(speakerLevel.getChannel()));
    }

    @Override
    public void notifyParent() {
        // Assumes a hint listener has been set, as AudioSettingsView does for every speaker level
        // cell before createView.
        callback.onSelect(null);
    }
}
