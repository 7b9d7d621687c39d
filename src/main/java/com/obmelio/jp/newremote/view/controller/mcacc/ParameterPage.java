/*
 * Builds the MCACC parameter page: a row of segment buttons, All plus one per stored memory, above
 * a vertical frame of titled tables. The tables cover speaker settings, channel levels, speaker
 * distances, standing-wave control and the acoustic EQ. createView inflates the layout, creates
 * the buttons and draws the frame once. Each button's SegmentClickListener marks that button
 * selected, and then its delegate writes selectedMode and calls onReady. onReady clears the frame
 * and rebuilds every table from the session's speaker-correction data for that memory.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.mcacc.CalibrationData;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class ParameterPage extends McaccPage {
    private LinearLayout parameterFrame;
    private LinearLayout segmentButtons;

    /**
     * Holds only the segment buttons, in display order, with All at index 0. Separators are not
     * stored here.
     */
    ArrayList<View> segmentButtonList;
    /**
     * Memory filter read by the panels: CalibrationData.unsetValue shows every memory, and any
     * other value is a zero-based memory index.
     */
    int selectedMode = CalibrationData.unsetValue;

    ParameterPage(WeakReference<androidx.fragment.app.FragmentActivity> context, AudioSettings session) {
        super(context, null, session);
    }

    private void addSegmentButton(String label, View.OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The button is inflated without a parent, and its layout params are supplied when it is
        // added below.
        TextView button = (TextView) inflater.inflate(R.layout.layout_mcacc_parameter_button, null);
        button.setText(label);
        // The action is wrapped so the highlight moves to this button before the delegate changes
        // the mode and rebuilds.
        button.setOnClickListener(new SegmentClickListener(this, listener));

        // Match-parent size with weight 1 gives every button an equal share of the row. Separators
        // are added without weight.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.weight = 1.0f;

        segmentButtons.addView(button, layoutParams);
        segmentButtonList.add(button);
    }

    private void addSeparator() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Separators go only into the layout, never into segmentButtonList, so selection updates
        // skip them.
        View separator = inflater.inflate(R.layout.layout_mcacc_parameter_button_separator, null);
        segmentButtons.addView(separator);
    }

    private void selectFirstButton() {
        // Index 0 is the All button because createView adds it before any memory button, which
        // matches the initial unset selectedMode.
        View firstButton = segmentButtonList.get(0);
        if (firstButton != null) {
            firstButton.setSelected(true);
        }
    }

    @Override
    public View createView() {
        View panel = super.createView();
        parameterFrame = (LinearLayout) panel.findViewById(R.id.parameter_frame);
        segmentButtons = (LinearLayout) panel.findViewById(R.id.segment_button_parent);
        // The list is recreated on each createView so that it matches the buttons in the newly
        // inflated layout.
        segmentButtonList = new ArrayList<>();

        addSegmentButton("All", new AllButtonListener(ParameterPage.this));

        // One Handler is shared by all memory buttons. Constructed with no arguments, it binds to
        // the calling thread's looper.
        Handler memoryHandler = new Handler();
        // Creates one button per memory reported by getCount, numbered from 1 (index 0 is labelled
        // Memory 1), each preceded by a separator.
        for (int i = 0; i < remoteSession.getSpeakerCorrection().getCount(); i++) {
            addSeparator();
            addSegmentButton(String.format(Locale.getDefault(), "Memory %d", i + 1), new MemoryClickListener(ParameterPage.this, memoryHandler, i));
        }

        selectFirstButton();
        // Draws the initial tables using the current selectedMode, which starts as the unset
        // all-memories value.
        onReady();
        return panel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_mcacc_parameter;
    }

    @Override
    public void onReady() {
        // Every rebuild discards the previous views so that repeated selections do not stack
        // tables.
        parameterFrame.removeAllViews();

        // An empty-titled row serves as vertical spacing. The same instance is reused because each
        // createView call inflates a new view.
        ParameterBlockCell.ParameterListCell spacer = new ParameterTitleItem(getContext(), "");
        parameterFrame.addView(spacer.createView());

        ParameterBlockCell.ParameterListCell headerSpeaker = new ParameterTitleItem(getContext(), "Speaker Setting");
        parameterFrame.addView(headerSpeaker.createView());
        parameterFrame.addView(spacer.createView());

        // Speaker settings and crossover do not depend on selectedMode, while the later sections
        // receive it.
        CrossoverPanel crossoverPanel = new CrossoverPanel(getContext(), remoteSession.getSpeakerCorrection());
        parameterFrame.addView(crossoverPanel.createView());
        parameterFrame.addView(spacer.createView());

        ParameterBlockCell.ParameterListCell channelLevelTitle = new ParameterTitleItem(getContext(), "Channel Level");
        parameterFrame.addView(channelLevelTitle.createView());
        parameterFrame.addView(spacer.createView());

        ChannelLevelPanel channelLevelPanel = new ChannelLevelPanel(getContext(), remoteSession.getSpeakerCorrection(), selectedMode);
        parameterFrame.addView(channelLevelPanel.createView());
        parameterFrame.addView(spacer.createView());

        ParameterBlockCell.ParameterListCell speakerDistanceTitle = new ParameterTitleItem(getContext(), "Speaker Distance");
        parameterFrame.addView(speakerDistanceTitle.createView());
        parameterFrame.addView(spacer.createView());

        SpeakerDistancePanel speakerDistancePanel = new SpeakerDistancePanel(getContext(), remoteSession.getSpeakerCorrection(), selectedMode);
        parameterFrame.addView(speakerDistancePanel.createView());
        parameterFrame.addView(spacer.createView());

        ParameterBlockCell.ParameterListCell standingWaveTitle = new ParameterTitleItem(getContext(), "Standing Wave Control");
        parameterFrame.addView(standingWaveTitle.createView());
        parameterFrame.addView(spacer.createView());

        // Unlike the other sections, these two helpers receive the frame itself and return no
        // view. StandingWavePanel adds one block per shown memory.
        StandingWavePanel standingWavePanel = new StandingWavePanel();
        standingWavePanel.populate(parameterFrame, getContext(), remoteSession.getSpeakerCorrection(), selectedMode);
        parameterFrame.addView(spacer.createView());

        ParameterBlockCell.ParameterListCell acousticHeader = new ParameterTitleItem(getContext(), "Acoustic Cal EQ");
        parameterFrame.addView(acousticHeader.createView());
        parameterFrame.addView(spacer.createView());

        ChannelRowBuilder removed = new ChannelRowBuilder();
        removed.buildRows(parameterFrame, getContext(), remoteSession.getSpeakerCorrection(), selectedMode);
        parameterFrame.addView(spacer.createView());
    }

    /**
     * Section title row: a single 300 dp cell with text size 21 in the Text_072 colour.
     */
    private class ParameterTitleItem extends ParameterBlockCell.ParameterListCell {
        private final String title;

        ParameterTitleItem(Context context, String title) {
            super(context);
            this.title = title;
        }

        void buildCells() {
            addStyledCell(title, 21, 300, Gravity.LEFT, R.color.clear, R.color.Text_072);
        }
    }
}
