/*
 * Shows treble and bass sliders for one tone channel of a zone and sends slider changes to the
 * device. Both sliders share the min, max and step of the ToneSetting, and their end labels and
 * value bubbles are formatted with that step. Each change goes out through sendToneValue, which
 * schedules a zone input refresh 1500 ms later; another change, a refresh or detaching cancels the
 * pending one. refresh reads the current treble and bass values back from the zone into the
 * sliders.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.ToneSetting;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.StepSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

public class ToneController extends AudioItemView {

    private StepSlideBar trebleSlider;
    private StepSlideBar bassSlider;

    /**
     * Supplies the channel id and the min, max and step shared by both sliders.
     */
    ToneSetting settings;

    Zone device;

    /**
     * Uses only tag 0, the delayed input refresh after a tone change.
     */
    private TimerScheduler refreshTimer;
    ToneController(Context activity, Zone device, ToneSetting settings) {
        super(activity);
        this.device = device;
        this.settings = settings;
        refreshTimer = new TimerScheduler(new Handler(), 1);
    }
    
    
    /**
     * Cancelling first restarts the 1500 ms wait on every call, so during a drag the refresh fires
     * once, 1500 ms after the last value sent; values sent at 0 and 1000 ms give one refresh near
     * 2500 ms.
     */
    void sendToneValue(int val, Zone.ToneType toneType) {
        refreshTimer.cancel(0);
        this.device.setToneLevel(settings.getChannel(), toneType, val);
        refreshTimer.scheduleOnce(0, 1500, new ToneRefreshRunnable(this));
    }

    @Override
    protected void onAttached(View view) {}

    @Override
    protected void onDetached(View view) {
        // Drops a pending input refresh so it does not run after the view is gone.
        refreshTimer.cancelAll();
    }

    @Override
    public View createView() {
        
        View rootView = inflateLayout(R.layout.layout_audio_tone_treble_bass);
        
        TextView lbl = (TextView) rootView.findViewById(R.id.title_label);
        lbl.setText(getTitle());

        ImageView hintIcon = (ImageView) rootView.findViewById(R.id.hint_icon);
        if (callback != null) {
            hintIcon.setVisibility(View.VISIBLE);
            hintIcon.setOnClickListener(new ToneHintClickListener(this));
        }

        // A slave zone takes its room colour from the master device, so the sliders use the
        // master's colour.
        Zone mainZone = device;
        if (device.getRemoteControl().isSlave()) {
            mainZone = device.getRemoteControl().getMasterDevice();
        }
        int color = mainZone.getRoomColor();

        View trebleFrame = rootView.findViewById(R.id.treble_frame);
        TextView typeLabel = (TextView) trebleFrame.findViewById(R.id.type_label);
        TextView minLabel = (TextView) trebleFrame.findViewById(R.id.min_label);
        TextView maxLabel = (TextView) trebleFrame.findViewById(R.id.max_label);
        typeLabel.setText(ResourceUtils.getStringById(R.string.toneTreble));
        // Min and max labels use the same formatting and step as the value bubble.
        minLabel.setText(formatValue(settings.getMin(), settings.getStep()));
        maxLabel.setText(formatValue(settings.getMax(), settings.getStep()));
        trebleSlider = (StepSlideBar) trebleFrame.findViewById(R.id.seekbar);
        trebleSlider.setRange(settings.getMin(), settings.getMax(), settings.getStep());
        trebleSlider.setDelegate(new ToneTrebleSliderListener(this));
        trebleSlider.setValueIndicator(new BassValueFormatter2(this));
        trebleSlider.setValueDrawable(ResourceUtils.getColoredDrawable(color, "pb_volume_bar"));
        trebleSlider.setValueIndicatorColor( color);

        View bassFrame = rootView.findViewById(R.id.bass_frame);
        typeLabel = (TextView) bassFrame.findViewById(R.id.type_label);
        minLabel = (TextView) bassFrame.findViewById(R.id.min_label);
        maxLabel = (TextView) bassFrame.findViewById(R.id.max_label);
        typeLabel.setText(ResourceUtils.getStringById(R.string.toneBass));
        minLabel.setText(formatValue(settings.getMin(), settings.getStep()));
        maxLabel.setText(formatValue(settings.getMax(), settings.getStep()));
        bassSlider = (StepSlideBar) bassFrame.findViewById(R.id.seekbar);
        bassSlider.setRange(settings.getMin(), settings.getMax(), settings.getStep());
        bassSlider.setDelegate(new ToneBassSliderListener(this));
        bassSlider.setValueIndicator(new BassValueFormatter2(this));
        bassSlider.setValueDrawable(ResourceUtils.getColoredDrawable(color, "pb_volume_bar"));
        bassSlider.setValueIndicatorColor( color);
        // Initial slider positions come from the zone's current values, read only after both
        // sliders exist.
        refresh();
        return rootView;
    }
    
    @Override
    public String getTitle() {
        return ResourceUtils.getStringById(R.string.tone);
    }

    @Override
    public void refresh() {
        // Reading values here also clears any scheduled input refresh.
        refreshTimer.cancel(0);
        // Reads treble then bass for the setting's channel; both sliders must already have been
        // created by createView.
        int level = device.getToneValue(settings.getChannel(), Zone.ToneType.TREBLE);
        trebleSlider.setValue(level);
        level = device.getToneValue(settings.getChannel(), Zone.ToneType.BASS);
        bassSlider.setValue(level);
    }

}
