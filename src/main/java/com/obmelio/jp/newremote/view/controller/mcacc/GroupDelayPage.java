/*
 * Shows a group-delay graph for each speaker type, with a speaker picker and a before/after
 * toggle. onReady, which createView also calls, collects the speaker types that have fine band
 * data in a fixed order. It then builds a color legend, loads the picker with "All" plus each
 * speaker label, and draws. updateTitle redraws the graph: selectedIndex 0 means all speakers, and
 * n highlights speakerList[n-1]. The selected before button draws the primary data set, otherwise
 * the secondary one is drawn. The picker and tab listeners write back into the page and call
 * updateTitle.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.mcacc.CalibrationData;
import com.obmelio.jp.newremote.view.widget.GraphView;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupDelayPage extends McaccPage {
    /**
     * Fixes the order of the legend, the picker pages and the series colors. Only the types that
     * have fine bands are kept.
     */
    private static final CalibrationData.SpeakerType[] SPEAKER_ORDER = {
            CalibrationData.SpeakerType.FRONT,
            CalibrationData.SpeakerType.FRONT_HEIGHT,
            CalibrationData.SpeakerType.FRONT_WIDE,
            CalibrationData.SpeakerType.CENTER,
            CalibrationData.SpeakerType.SURR,
            CalibrationData.SpeakerType.SURR_BACK,
            CalibrationData.SpeakerType.TOP_FRONT,
            CalibrationData.SpeakerType.TOP_MIDDLE,
            CalibrationData.SpeakerType.TOP_REAR,
            CalibrationData.SpeakerType.REAR_HEIGHT
    };

    private TextView titleLabel;
    private View beforeButton, afterButton;
    private LinearLayout lineList;
    private GraphView graphView;
    private List<CalibrationData.SpeakerType> speakerList;
    private FrameLayout selectorFrame;
    private McaccPicker selectorView;
    /**
     * 0 means All and n means speakerList[n-1]. SpeakerSelectListener writes this field directly.
     */
    int selectedIndex = 0;

    GroupDelayPage(WeakReference<androidx.fragment.app.FragmentActivity> activityRef, McaccSettingsController parentPage, AudioSettings remoteSession) {
        super(activityRef, parentPage, remoteSession);
    }

    /**
     * index picks the data set (primary or secondary). selectionIndex only decides whether any
     * line is highlighted, and the highlighted speaker is read from the selectedIndex field.
     */
    private void drawLines(int index, int selectionIndex) {
        int seriesIndex = 0;
        CalibrationData.SpeakerType selectedSpeaker = null;
        if (selectionIndex != 0) {
            selectedSpeaker = speakerList.get(selectedIndex - 1);
        }
        for (CalibrationData.SpeakerType speakerType : speakerList) {
            CalibrationData.HighResBandValues bandValues =
                    channelSettings.getTypeFineBands(index).get(speakerType);
            if (bandValues != null) {
                // Each speaker with data takes the next fixed color. The series is flagged when it
                // belongs to the selected speaker.
                GraphView.Series series = new GraphView.Series(getFixedColor(seriesIndex++), speakerType == selectedSpeaker);
                float x = 0;
                // Each band value becomes one point, with x counting samples 0, 1, 2 and so on.
                for (float y : bandValues) {
                    series.addPoint(x++, y);
                }
                graphView.addSeries(series);
            }
        }
    }

    /**
     * Acts only on a real change, so clicking the current tab does not redraw. The two buttons are
     * always set to opposite states.
     */
    void setChannelSelected(boolean enabled) {
        if (beforeButton.isSelected() != enabled) {
            beforeButton.setSelected(enabled);
            afterButton.setSelected(!enabled);
            updateTitle();
        }
    }

    private void setupGraphAxes() {
        if (graphView != null) {
            graphView.setViewport(0.0f, 64.0f, -1.0f, 6.0f);
            boolean showString = true;
            // Labels every 0.5 from -1.0 to 5.5, with text on every other one: -1.0, 0.0 and so on
            // up to 5.0.
            for (float x = -1.0f; x < 6.0f; x += 0.5f) {
                String vlabel = null;
                if (showString) {
                    vlabel = String.format(Locale.getDefault(), "%.1f", x);
                }
                graphView.addHorizontalLabel(new GraphView.DataLabel(x, vlabel));
                showString = !showString;
            }
            // Labels every 4 steps from 0 to 64, with text only at 0, 32 and 64.
            for (int i = 0; i <= 64; i += 4) {
                String vlabel = null;
                if (i == 0) {
                    vlabel = "200";
                } else if (i == 32) {
                    vlabel = "2k";
                } else if (i == 64) {
                    vlabel = "20k";
                }
                graphView.addVerticalLabel(new GraphView.DataLabel(i, vlabel));
            }
        }
    }

    private List<CalibrationData.SpeakerType> collectSpeakers() {
        List<CalibrationData.SpeakerType> result = new ArrayList<>();
        for (CalibrationData.SpeakerType type : SPEAKER_ORDER) {
            if (channelSettings.hasTypeFineBands(type)) {
                result.add(type);
            }
        }
        return result;
    }

    /**
     * Needs graphView, titleLabel and speakerList to be set. It clears every series before drawing
     * the current selection again.
     */
    final void updateTitle() {
        graphView.clearSeries();
        int index = selectedIndex;
        if (index == 0) {
            titleLabel.setText("All");
        } else {
            titleLabel.setText(speakerList.get(index - 1).getLabel());
        }
        index = beforeButton.isSelected() ? CalibrationData.primaryIndex : CalibrationData.secondaryIndex;
        drawLines(index, selectedIndex);
        graphView.invalidate();
    }

    private void buildLineList() {
        lineList.removeAllViews();
        int index = 0;
        for (CalibrationData.SpeakerType speakerType : speakerList) {
            // The legend uses the same getFixedColor sequence as the graph series, so each legend
            // entry and its line share a color.
            LineListCell cell = new LineListCell(getContext(), speakerType.getCode(), getFixedColor(index++));
            lineList.addView(cell.createView());
        }
    }

    private void updateSelectorItems() {
        // Resets the selection to All. "All" is added only when there is at least one speaker, so
        // an empty list gives the picker no pages.
        selectedIndex = 0;
        List<String> labels = new ArrayList<>();
        if (speakerList.size() != 0) {
            labels.add("All");
        }
        for (CalibrationData.SpeakerType speakerType : speakerList) {
            labels.add(speakerType.getLabel());
        }
        selectorView.loadPages(labels, new SpeakerSelectListener(this));
    }

    @Override
    protected void onAttached(View view) {
        // The margin depends on the parent's recorded page width. Nothing happens until that width
        // exists.
        if (selectorView != null && getParentPageLevel() != null) {
            selectorView.adjustPageMargin(getParentPageLevel());
            updateSelectorItems();
        }
    }

    @Override
    public View createView() {
        View box = super.createView();
        graphView = box.findViewById(R.id.graph_view);
        lineList = box.findViewById(R.id.line_list);
        titleLabel = box.findViewById(R.id.title_label);
        beforeButton = box.findViewById(R.id.before_button);
        afterButton = box.findViewById(R.id.after_button);
        selectorFrame = box.findViewById(R.id.selector_frame);

        selectorView = new McaccPicker(activityRef.get());
        selectorFrame.addView(selectorView.createView());

        setupGraphAxes();
        // onReady runs only after every view lookup above, because it touches the buttons and the
        // graph.
        onReady();

        return box;
    }

    @Override
    public void onReady() {
        speakerList = collectSpeakers();
        boolean enabled;
        // With no speakers, neither button is selected, no listeners are set and the graph stays
        // empty.
        enabled = speakerList.size() != 0;
        beforeButton.setSelected(enabled);
        afterButton.setSelected(false);
        selectedIndex = 0;
        if (enabled) {
            beforeButton.setOnClickListener(new EnableTabClickListener(this));
            afterButton.setOnClickListener(new DisableTabClickListener(this));
            buildLineList();
            updateSelectorItems();
            updateTitle();
        }
    }

    @Override
    protected void onPageHidden() {
        // Detaches the picker and releases its pager. The controller calls this before sliding the
        // page out.
        selectorFrame.removeAllViews();
        selectorView.releasePager();
    }

    @Override
    public void onRefresh() {
        if (selectorView != null && getParentPageLevel() != null) {
            selectorView.adjustPageMargin(getParentPageLevel());
            updateSelectorItems();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_mcacc_group_delay;
    }
}
