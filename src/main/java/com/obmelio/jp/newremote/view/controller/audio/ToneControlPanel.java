/*
 * Tone row with three sliders: treble, vocal or dialog, and bass. createView sets up each slider's
 * labels, range, listener and colour, then calls refresh to load the zone's values. Slider moves
 * go through applyToneLevel, which writes the level and, after a quiet pause, schedules a
 * ToneUpdateTask to re-read the zone's inputs. refresh and onDetached cancel that pending task, so
 * no re-read outlives the view or overrides fresh values.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.RangeSetting;
import com.obmelio.jp.newremote.app.deviceinfo.ToneSetting;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.StepSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

public class ToneControlPanel extends AudioItemView {

    Zone settings;

    /**
     * Range, step and channel for treble and bass; every tone read and write uses its channel.
     */
    ToneSetting deviceInfo;

    private StepSlideBar bassSlider;

    private StepSlideBar trebleSlider;

    private StepSlideBar vocalSlider;

    /**
     * Holds the delayed re-read; the code only schedules and cancels task id 0.
     */
    private TimerScheduler updateTimer;

    ToneControlPanel(final Context context,
        final com.obmelio.jp.newremote.audio.Zone settings,
        final ToneSetting deviceInfo) {
        super(context);
        this.settings = settings;
        this.deviceInfo = deviceInfo;
        // new Handler() binds to the looper of the thread that builds the panel, so scheduled
        // tasks run on that thread.
        this.updateTimer = new TimerScheduler(new Handler(), 1);
    }

    @Override
    protected void onAttached(final View view) {
    }

    @Override
    protected void onDetached(final View view) {
        // Cancels any pending re-read, so the zone is not refreshed after the row leaves the
        // screen.
        this.updateTimer.cancelAll();
    }

    @Override
    public View createView() {
        View layout = inflateLayout(R.layout.layout_audio_tone_treble_bass_vocal);

        TextView titleLabel = (TextView) layout.findViewById(R.id.title_label);
        titleLabel.setText(getTitle());
        ImageView hintIcon = (ImageView) layout.findViewById(R.id.hint_icon);
        if (this.callback != null) {
            hintIcon.setVisibility(View.VISIBLE);
            hintIcon.setOnClickListener(new ToneHintClickListener(this));
        }

        // A slave zone takes its colour from the master device, so all three sliders match the
        // master room.
        Zone masterZone = this.settings.getRemoteControl().isSlave()
            ? this.settings.getRemoteControl().getMasterDevice() : this.settings;
        int thumbColor = masterZone.getRoomColor();

        TextView typeLabel;
        TextView minLabel;
        TextView maxLabel;
        View frame;

        // treble
        {
            frame = layout.findViewById(R.id.treble_frame);
            typeLabel = (TextView) frame.findViewById(R.id.type_label);
            minLabel = (TextView) frame.findViewById(R.id.min_label);
            maxLabel = (TextView) frame.findViewById(R.id.max_label);
            typeLabel.setText(ResourceUtils.getStringById(R.string.toneTreble));
            minLabel.setText(formatValue(this.deviceInfo.getMin(), this.deviceInfo.getStep()));
            maxLabel.setText(formatValue(this.deviceInfo.getMax(), this.deviceInfo.getStep()));
            this.trebleSlider = (StepSlideBar) frame.findViewById(R.id.seekbar);
            this.trebleSlider.setRange(this.deviceInfo.getMin(), this.deviceInfo.getMax(), this.deviceInfo.getStep());
            this.trebleSlider.setDelegate(new TrebleSliderListener(this));
            this.trebleSlider.setValueIndicator(new TrebleValueFormatter(this));
            this.trebleSlider.setValueDrawable(ResourceUtils.getColoredDrawable(thumbColor, "pb_volume_bar"));
            this.trebleSlider.setValueIndicatorColor(thumbColor);
        }

        // The vocal slider uses the device's vocal range, not deviceInfo, so its bounds and step
        // can differ from treble and bass.
        RangeSetting vocalRange = this.settings.getHost().getDeviceInfo().getVocalRange();

        // vocal
        {
            frame = layout.findViewById(R.id.vocal_frame);
            typeLabel = (TextView) frame.findViewById(R.id.type_label);
            minLabel = (TextView) frame.findViewById(R.id.min_label);
            maxLabel = (TextView) frame.findViewById(R.id.max_label);
            // The same slider is titled Vocal when the vocal range is enabled, and Dialog
            // otherwise.
            typeLabel.setText(ResourceUtils.getStringById(vocalRange.isEnabled() ? R.string.toneVocal : R.string.toneDialog));
            minLabel.setText(formatValue(vocalRange.getMin(), vocalRange.getStep()));
            maxLabel.setText(formatValue(vocalRange.getMax(), vocalRange.getStep()));
            this.vocalSlider = (StepSlideBar) frame.findViewById(R.id.seekbar);
            this.vocalSlider.setRange(vocalRange.getMin(), vocalRange.getMax(), vocalRange.getStep());
            this.vocalSlider.setDelegate(new VocalDialogSliderListener(this));
            this.vocalSlider.setValueIndicator(new DeviceValueFormatter(this, vocalRange));
            this.vocalSlider.setValueDrawable(ResourceUtils.getColoredDrawable(thumbColor, "pb_volume_bar"));
            this.vocalSlider.setValueIndicatorColor(thumbColor);
        }

        // bass
        {
            frame = layout.findViewById(R.id.bass_frame);
            typeLabel = (TextView) frame.findViewById(R.id.type_label);
            minLabel = (TextView) frame.findViewById(R.id.min_label);
            maxLabel = (TextView) frame.findViewById(R.id.max_label);
            typeLabel.setText(ResourceUtils.getStringById(R.string.toneBass));
            minLabel.setText(formatValue(this.deviceInfo.getMin(), this.deviceInfo.getStep()));
            maxLabel.setText(formatValue(this.deviceInfo.getMax(), this.deviceInfo.getStep()));
            this.bassSlider = (StepSlideBar) frame.findViewById(R.id.seekbar);
            this.bassSlider.setRange(this.deviceInfo.getMin(), this.deviceInfo.getMax(), this.deviceInfo.getStep());
            this.bassSlider.setDelegate(new BassSliderListener(this));
            this.bassSlider.setValueIndicator(new BassValueFormatter3(this));
            this.bassSlider.setValueDrawable(ResourceUtils.getColoredDrawable(thumbColor, "pb_volume_bar"));
            this.bassSlider.setValueIndicatorColor(thumbColor);
        }

        // refresh sets values on the three slider fields, so it must run after they are assigned
        // above.
        refresh();
        return layout;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getStringById(R.string.tone);
    }

    /**
     * Called by the slider listeners on each value change, with the tone type of the slider that
     * moved.
     */
    void applyToneLevel(final int value, final Zone.ToneType toneType) {
        // Cancelling first makes this a debounce: with changes at 0, 400 and 900 ms, only the last
        // schedule survives, and inputs are re-read at 2400 ms.
        this.updateTimer.cancel(0);
        this.settings.setToneLevel(this.deviceInfo.getChannel(), toneType, value);
        // re-read the inputs from the device 1.5 s after the last change
        this.updateTimer.scheduleOnce(0, 1500, new ToneUpdateTask(this));
    }

    @Override
    public void refresh() {
        // A refresh already brings in the zone's values, so a pending re-read is dropped.
        this.updateTimer.cancel(0);
        int value;

        value = this.settings.getToneValue(
            this.deviceInfo.getChannel(), Zone.ToneType.TREBLE);
        this.trebleSlider.setValue(value);
        // The vocal or dialog slider also reads on deviceInfo's channel, even though its range
        // comes from the vocal range.
        value = this.settings.getToneValue(
            this.deviceInfo.getChannel(), Zone.ToneType.VOCAL_DIALOG);
        this.vocalSlider.setValue(value);
        value = this.settings.getToneValue(
            this.deviceInfo.getChannel(), Zone.ToneType.BASS);
        this.bassSlider.setValue(value);
    }

}
