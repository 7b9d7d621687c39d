/*
 * Builds and drives one bass tone slider for a single channel of a zone. createView inflates the
 * layout, fills the min and max labels and the slider range from the ToneSetting, and colours the
 * bar with the room colour. It then calls refresh to load the current bass value. setToneValue
 * sends a level to the zone and schedules a delayed input refresh under timer id 0. refresh
 * cancels that same id, and onDetached cancels everything pending.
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

public class BassToneController extends AudioItemView {

    Zone audioModel;
    ToneSetting deviceInfo;
    private TimerScheduler timer;

    BassToneController(Context context, Zone x, ToneSetting y) {
        super(context);
        this.audioModel = x;
        this.deviceInfo = y;
        // The no-argument Handler binds to the Looper of the thread that builds this controller,
        // so timer tasks run on that thread.
        this.timer = new TimerScheduler(new Handler(), 1);
    }

    void setToneValue(int value, Zone.ToneType toneType) {
        // Cancelling id 0 before rescheduling means a burst of changes leaves only one pending
        // refresh, which fires 1500 ms after the last change.
        timer.cancel(0);
        audioModel.setToneLevel(deviceInfo.getChannel(), toneType, value);
        timer.scheduleOnce(0, 1500, new BassRefreshTask(this));
    }

    @Override
    protected void onAttached(View view) {
    }

    @Override
    protected void onDetached(View view) {
        timer.cancelAll();
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getStringById(R.string.tone);
    }

    @Override
    public View createView() {
        View rootView = inflateLayout(R.layout.layout_audio_tone_bass);

        ((TextView) rootView.findViewById(R.id.title_label)).setText(getTitle());
        ImageView hintButton = (ImageView) rootView.findViewById(R.id.hint_icon);
        // Without a callback the hint icon is left as the layout defines it and gets no click
        // listener.
        if (callback != null) {
            hintButton.setVisibility(View.VISIBLE);
            hintButton.setOnClickListener(new SettingHintClickListener(this));
        }

        View bassFrame = rootView.findViewById(R.id.bass_frame);
        TextView typeLabel = (TextView) bassFrame.findViewById(R.id.type_label);
        TextView minLabel = (TextView) bassFrame.findViewById(R.id.min_label);
        TextView maxLabel = (TextView) bassFrame.findViewById(R.id.max_label);
        typeLabel.setText(ResourceUtils.getStringById(R.string.toneBass));
        minLabel.setText(formatValue(deviceInfo.getMin(), deviceInfo.getStep()));
        maxLabel.setText(formatValue(deviceInfo.getMax(), deviceInfo.getStep()));

        seekBar = (StepSlideBar) bassFrame.findViewById(R.id.seekbar);
        seekBar.setRange(deviceInfo.getMin(), deviceInfo.getMax(), deviceInfo.getStep());
        seekBar.setDelegate(new BassSlideBarDelegate(this));
        seekBar.setValueIndicator(new BassValueFormatter(this));
        // In a slave setup the colour is taken from the master zone, so the bar matches the
        // master's room colour.
        Zone t = audioModel.getRemoteControl().isSlave() ? audioModel.getRemoteControl().getMasterDevice() : audioModel;
        int color = t.getRoomColor();
        seekBar.setValueDrawable(ResourceUtils.getColoredDrawable(color, "pb_volume_bar"));
        seekBar.setValueIndicatorColor(color);

        // refresh reads seekBar, so it must come after seekBar is assigned above.
        refresh();
        return rootView;
    }

    private StepSlideBar seekBar;

    @Override
    public void refresh() {
        // Drops any pending delayed input refresh before reading the bass value back into the
        // slider; seekBar must already exist from createView.
        timer.cancel(0);
        int value = audioModel.getToneValue(deviceInfo.getChannel(), Zone.ToneType.BASS);
        seekBar.setValue(value);
    }

}
