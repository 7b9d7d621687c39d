/*
 * Shows a nine-band equalizer panel whose bars edit the ACE settings of an AudioSettings zone.
 * createView finds the bars, labels and buttons, gives each bar an EqBarDelegate, and wires the
 * reset, load and save listeners. Those helpers act through the package-visible fields model,
 * thumbLine, freqLabel, fadeTimer and alpha. While attached, the panel listens to the zone and, on
 * an ALL_CH_EQ change, copies all nine levels back into the bars. A frequency label appears while
 * a bar is dragged and fades out afterwards through FadeOutTask.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.util.LogUtil.LogTags;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.jp.newremote.view.widget.LineGlow;
import com.obmelio.jp.newremote.view.widget.StepSlideBarGlow;
import com.obmelio.pioneer.pioneerremote.R;

public class EqualizerController extends InflatedPanel implements Zone.Listener {

    AudioSettings model;
    TimerScheduler fadeTimer;

    public EqualizerController(Context context, Zone source) {
        super(context);
        // The cast requires the zone to be an AudioSettings; any other Zone throws
        // ClassCastException here.
        this.model = (AudioSettings) source;
        // The nine entries stay null until createView fills them, and onChanged dereferences them.
        this.eqBars = new StepSlideBarGlow[9];
    }

    @Override
    public void onReady(Zone source) {
    }

    @Override
    protected void onAttached(View view) {
        // Registration pairs with removal in onDetached, so model changes reach the bars only
        // while the panel is attached.
        this.model.addListener(this);
    }

    @Override
    public void onChanged(Zone source, RemoteController.Change change) {
        // Only ALL_CH_EQ is handled; every other change kind is ignored.
        switch (change) {
            case ALL_CH_EQ:
                for (int i = 0; i < 9; i++) {
                    eqBars[i].setValue(model.getAceSettings().getLevel(i));
                }
                break;
        }
    }

    @Override
    protected void onDetached(View view) {
        this.model.removeListener(this);
        // fadeTimer exists only after a fade has been started once, hence the null check.
        if (fadeTimer != null) {
            fadeTimer.cancelAll();
        }
    }

    /*******************************************
     * UI Manipulation
     */
    private FrameLayout horizonLine;
    /**
     * thumbLine and freqLabel are package-visible because EqBarDelegate and FadeOutTask update
     * them directly.
     */
    LineGlow thumbLine;
    private LinearLayout verticalLineFrame;
    TextView freqLabel;
    private StepSlideBarGlow[] eqBars;

    @Override
    public View createView() {
        View base = inflateLayout(R.layout.layout_audio_all_channel_eq);
        horizonLine = (FrameLayout) base.findViewById(R.id.horizon_line);
        thumbLine = (LineGlow) base.findViewById(R.id.thumb_line);
        verticalLineFrame = (LinearLayout) base.findViewById(R.id.vartical_line_frame);
        freqLabel = (TextView) base.findViewById(R.id.freq_label);
        eqBars[0] = (StepSlideBarGlow) base.findViewById(R.id.eqbar_1);
        eqBars[1] = (StepSlideBarGlow) base.findViewById(R.id.eqbar_2);
        eqBars[2] = (StepSlideBarGlow) base.findViewById(R.id.eqbar_3);
        eqBars[3] = (StepSlideBarGlow) base.findViewById(R.id.eqbar_4);
        eqBars[4] = (StepSlideBarGlow) base.findViewById(R.id.eqbar_5);
        eqBars[5] = (StepSlideBarGlow) base.findViewById(R.id.eqbar_6);
        eqBars[6] = (StepSlideBarGlow) base.findViewById(R.id.eqbar_7);
        eqBars[7] = (StepSlideBarGlow) base.findViewById(R.id.eqbar_8);
        eqBars[8] = (StepSlideBarGlow) base.findViewById(R.id.eqbar_9);
        TextView[] eqLabels = new TextView[]{
                (TextView) base.findViewById(R.id.freq1),
                (TextView) base.findViewById(R.id.freq2),
                (TextView) base.findViewById(R.id.freq3),
                (TextView) base.findViewById(R.id.freq4),
                (TextView) base.findViewById(R.id.freq5),
                (TextView) base.findViewById(R.id.freq6),
                (TextView) base.findViewById(R.id.freq7),
                (TextView) base.findViewById(R.id.freq8),
                (TextView) base.findViewById(R.id.freq9),
        };

        // In a slave setup the highlight colour comes from the master zone's room colour.
        Zone t = model.getRemoteControl().isSlave() ? model.getRemoteControl().getMasterDevice() : model;
        int color = t.getRoomColor();
        thumbLine.setThumb(ResourceUtils.getColoredDrawable(color, "eq_line_horizontal_highlighted"));
        for (int ii = 0; ii < 9; ii++) {
            StepSlideBarGlow eqBar = eqBars[ii];
            // Each bar spans -24 to 24 in steps of 1, giving 49 positions.
            eqBar.setRange(-24, 24, 1.f);
            eqBar.setValue(model.getAceSettings().getLevel(ii));
            eqBar.setHoldTime(0);
            eqBar.setValueDrawable(ResourceUtils.getColoredDrawable(color, "eq_line_vertical_highlighted"));
            eqBar.setThumb(ResourceUtils.getColoredDrawable(color, "eq_handle_normal"));
            // Index ii ties bar ii to band ii, so bar order must match the band order used by
            // getLevel, setLevel and formatBand.
            eqBar.setDelegate(new EqBarDelegate(this, eqBar, ii));
            eqLabels[ii].setText(model.getAceSettings().formatBand(ii));
        }

        FrameLayout resetButton = (FrameLayout) base.findViewById(R.id.reset_button);
        resetButton.setOnClickListener(new EqResetClickListener(this));
        FrameLayout loadButton = (FrameLayout) base.findViewById(R.id.load_button);
        loadButton.setOnClickListener(new EqLoadClickListener(this));
        FrameLayout saveButton = (FrameLayout) base.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new EqSaveClickListener(this));

        return base;
    }

    /**
     * Works only after layout, since getWidth returns 0 before then. Half the first bar's width
     * becomes the side margins of the horizontal and thumb lines; for example, a 60 px bar gives
     * 30 px on each side, so the lines run between the outer bar centres.
     */
    public void alignLines() {
        FrameLayout.LayoutParams hl = (FrameLayout.LayoutParams) horizonLine.getLayoutParams();
        hl.leftMargin = eqBars[0].getWidth() / 2;
        hl.rightMargin = eqBars[0].getWidth() / 2;
        horizonLine.setLayoutParams(hl);

        Rect rect = eqBars[0].getBarRect();

        FrameLayout.LayoutParams vl = (FrameLayout.LayoutParams) verticalLineFrame.getLayoutParams();
        LogTags.dbgLogger.log("##! org.height = " + vl.height);
        LogTags.dbgLogger.log("##! org.topMargin = " + vl.topMargin);
        LogTags.dbgLogger.log("##! rect.height = " + rect.height());

        // Half of 44 dp in pixels, truncated before dividing: at density 1.5 this is 66 px, so
        // each margin is 33 px.
        int barMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44.f, getContext().getResources().getDisplayMetrics()) / 2;
        vl.topMargin = barMargin;
        vl.bottomMargin = barMargin;
        verticalLineFrame.setLayoutParams(vl);

        FrameLayout.LayoutParams tl = (FrameLayout.LayoutParams) thumbLine.getLayoutParams();
        tl.leftMargin = eqBars[0].getWidth() / 2;
        tl.rightMargin = eqBars[0].getWidth() / 2;
        thumbLine.setLayoutParams(tl);
    }

    /**
     * Current opacity of freqLabel, shared with FadeOutTask, which lowers it on each tick.
     */
    float alpha;

    /**
     * Always cancels a running fade first and, once freqLabel exists, resets it to full opacity.
     * With on false it then starts a fresh timer running FadeOutTask repeatedly under id 0, the
     * same id that the cancel calls here and in FadeOutTask use.
     */
    void showFreqLabel(boolean on) {
        if (fadeTimer != null) {
            fadeTimer.cancel(0);
        }
        if (freqLabel == null) {
            return;
        }

        alpha = 1.0f;
        freqLabel.setAlpha(alpha);

        if (!on) {
            fadeTimer = new TimerScheduler(new Handler(), 1);
            fadeTimer.scheduleRepeating(0, 100, 20, new FadeOutTask(this));
        }
    }

    /**
     * Records one All Channel EQ analytics event; EqBarDelegate calls it on every slider change
     * and EqLoadClickListener calls it after loading.
     */
    final void logAllChannelEq(){
        // GA
        AnalyticsTracker.getInstance().getAudioConfig()
                .trackEvent("All Channel EQ");
    }

}
