/*
 * Draws calibration band curves on a graph and lets the user pick individual channels or speaker
 * groups, one subject or one frequency band at a time, and primary or secondary comparison data.
 * Three pairs of toggle buttons hold that state as selected flags: each/pair, channel/frequency
 * and before/after. selectedIndex points into the current picker pages. A mode change always runs
 * the same order: rebuild the legend rows, reload the picker pages (which resets selectedIndex),
 * then redraw through refreshGraph. createView finds the widgets and then calls onReady, which
 * fills the channel and group lists that every draw path reads.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.view.widget.GraphView;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.mcacc.CalibrationData;

public class GraphController extends McaccPage {

    private GraphView graphView;

    private LinearLayout lineList;

    private TextView titleLabel;

    private View eachButton;
    private View pairButton;
    private View channelButton;
    private View frequencyButton;
    private View beforeButton;
    private View afterButton;

    private FrameLayout selectorFrame;
    private McaccPicker selector;

    /**
     * Fixed display order of all 19 channels. listSelectedChannels keeps only those with a
     * position curve, so this order also sets the order of legend rows, picker pages and plotted
     * series.
     */
    private static final CalibrationData.SpeakerChannel[] speakerChannels = {
        CalibrationData.SpeakerChannel.FRONT_LEFT,
        CalibrationData.SpeakerChannel.FRONT_RIGHT,
        CalibrationData.SpeakerChannel.CENTER,
        CalibrationData.SpeakerChannel.SURR_LEFT,
        CalibrationData.SpeakerChannel.SURR_RIGHT,
        CalibrationData.SpeakerChannel.SURR_BACK_LEFT,
        CalibrationData.SpeakerChannel.SURR_BACK_RIGHT,
        CalibrationData.SpeakerChannel.FRONT_HEIGHT_LEFT,
        CalibrationData.SpeakerChannel.FRONT_HEIGHT_RIGHT,
        CalibrationData.SpeakerChannel.FRONT_WIDE_LEFT,
        CalibrationData.SpeakerChannel.FRONT_WIDE_RIGHT,
        CalibrationData.SpeakerChannel.TOP_FRONT_LEFT,
        CalibrationData.SpeakerChannel.TOP_FRONT_RIGHT,
        CalibrationData.SpeakerChannel.TOP_MIDDLE_LEFT,
        CalibrationData.SpeakerChannel.TOP_MIDDLE_RIGHT,
        CalibrationData.SpeakerChannel.TOP_REAR_LEFT,
        CalibrationData.SpeakerChannel.TOP_REAR_RIGHT,
        CalibrationData.SpeakerChannel.REAR_HEIGHT_LEFT,
        CalibrationData.SpeakerChannel.REAR_HEIGHT_RIGHT
    };

    /**
     * Fixed order of the 10 speaker types, filtered by listSelectedGroups in the same way for pair
     * mode.
     */
    private static final CalibrationData.SpeakerType[] speakerGroups = {
        CalibrationData.SpeakerType.FRONT,
        CalibrationData.SpeakerType.CENTER,
        CalibrationData.SpeakerType.SURR,
        CalibrationData.SpeakerType.SURR_BACK,
        CalibrationData.SpeakerType.FRONT_HEIGHT,
        CalibrationData.SpeakerType.FRONT_WIDE,
        CalibrationData.SpeakerType.TOP_FRONT,
        CalibrationData.SpeakerType.TOP_MIDDLE,
        CalibrationData.SpeakerType.TOP_REAR,
        CalibrationData.SpeakerType.REAR_HEIGHT
    };

    /**
     * Filled by onReady from the current channel settings and null until then, so every draw path
     * depends on onReady having run.
     */
    private List<CalibrationData.SpeakerChannel> selectedChannels;
    private List<CalibrationData.SpeakerType> selectedGroups;

    /**
     * Index into the picker's current pages: a channel or group position in channel mode, or a
     * band number from 0 to 8 in frequency mode. The picker callbacks write it, and
     * reloadSelectorItems resets it to 0.
     */
    int selectedIndex = 0;

    GraphController(
        WeakReference<androidx.fragment.app.FragmentActivity> context,
        McaccSettingsController owner,
        AudioSettings audioSettings) {

        super(context, owner, audioSettings);
    }

    /**
     * Channel mode with each selected: plots every band of one channel, one series per band that
     * has values. Bands without values are skipped and use no color, so count advances only for
     * drawn series. getAltSeriesColor is the same palette addFrequencyRows uses for the legend.
     */
    private void drawChannelCurve(int comparison, int index) {

        CalibrationData.SpeakerChannel channel =
            selectedChannels.get(index);

        CalibrationData.BandCurve channelCurve =
            this.channelSettings.getPositionCurves(comparison).get(channel);

        // A channel with no curve for this comparison leaves the graph empty.
        if (channelCurve != null) {

            CalibrationData.FineBandValues curveValues;

            int count = 0;

            // Nine bands, the same count that addFrequencyRows and loadFrequencyItems use.
            for (int i = 0; i < 9; i++) {

                curveValues = channelCurve.get(i);

                if (curveValues != null) {

                    GraphView.Series series =
                        new GraphView.Series(
                            getAltSeriesColor(count++), false);

                    // one point every 5 units along the x axis
                    float x = 0.0F;

                    // Values are placed at x = 0, 5, 10 and so on; for example, the fourth value
                    // lands at x = 15.
                    for (Float point : curveValues) {

                        series.addPoint(x, point);

                        x += 5.0F;
                    }

                    graphView.addSeries(series);
                }
            }

        }
    }

    /**
     * Pair counterpart of drawChannelCurve, with the same band loop and spacing, keyed by speaker
     * type through getTypeCurves.
     */
    private void drawGroupCurve(int comparison, int index) {

        CalibrationData.SpeakerType type =
            selectedGroups.get(index);

        CalibrationData.BandCurve groupCurve =
            this.channelSettings.getTypeCurves(comparison).get(type);


        if (groupCurve != null) {

            int count = 0;

            for (int i = 0; i < 9; i++) {

                CalibrationData.FineBandValues curveValues = groupCurve.get(i);

                if (curveValues != null) {

                    GraphView.Series series =
                        new GraphView.Series(
                            getAltSeriesColor(count++), false);

                    float x = 0.0F;

                    for (Float point : curveValues) {

                        series.addPoint(x, point);

                        x += 5.0F;
                    }

                    graphView.addSeries(series);
                }
            }
        }
    }

    /**
     * Frequency mode with each selected: plots one band for every listed channel, one series per
     * channel. Here index is a band number, not a list position.
     */
    private void drawChannelEachCurve(int comparison, int index) {

        int count = 0;

        for (CalibrationData.SpeakerChannel channel : selectedChannels) {

            CalibrationData.BandCurve channelCurve =
                this.channelSettings.getPositionCurves(comparison).get(channel);

            // Channels that lack a curve for this comparison are skipped without using a color.
            if (channelCurve == null) {

                continue;
            }

            CalibrationData.FineBandValues curveValues = channelCurve.get(index);

            if (curveValues != null) {

                // getSeriesColor matches the palette addChannelRows uses for the legend.
                GraphView.Series series =
                    new GraphView.Series(
                        getSeriesColor(count++), false);

                float x = 0.0F;

                for (Float point : curveValues) {

                    series.addPoint(x, point);

                    x += 5.0F;
                }

                graphView.addSeries(series);
            }
        }
    }

    /**
     * Pair counterpart of drawChannelEachCurve, using getFixedColor to match addGroupRows.
     */
    private void drawGroupEachCurve(int comparison, int index) {

        int count = 0;

        for (CalibrationData.SpeakerType type : selectedGroups) {

            CalibrationData.BandCurve groupCurve =
                this.channelSettings.getTypeCurves(comparison).get(type);

            if (groupCurve == null) {

                continue;
            }

            CalibrationData.FineBandValues curveValues = groupCurve.get(index);

            if (curveValues != null) {

                GraphView.Series series =
                    new GraphView.Series(
                        getFixedColor(count++), false);

                float x = 0.0F;

                for (Float point : curveValues) {

                    series.addPoint(x, point);

                    x += 5.0F;
                }

                graphView.addSeries(series);
            }
        }
    }

    /**
     * Keeps before and after mutually exclusive, and a click on the side already selected does
     * nothing. Only the comparison data changes, so the legend and the picker stay as they are.
     */
    void setBeforeSelected(boolean before) {

        if (beforeButton.isSelected() != before) {

            beforeButton.setSelected(before);
            afterButton.setSelected(!before);

            refreshGraph();
        }
    }

    /**
     * Switching mode changes what the picker pages mean, so the pages are reloaded, resetting
     * selectedIndex to 0, before refreshGraph reads it. Example: at frequency page 8 with 5
     * channels, redrawing first would call selectedChannels.get(8) and throw.
     */
    void setChannelSelected(boolean channel) {

        if (channelButton.isSelected() != channel) {

            channelButton.setSelected(channel);
            frequencyButton.setSelected(!channel);

            refreshLineList();

            reloadSelectorItems();

            refreshGraph();
        }
    }

    /**
     * Same update order as setChannelSelected, switching between the channel list and the group
     * list.
     */
    final void setEachSelected(boolean each) {

        if (eachButton.isSelected() != each) {

            eachButton.setSelected(each);
            pairButton.setSelected(!each);

            refreshLineList();

            reloadSelectorItems();

            refreshGraph();
        }
    }

    /**
     * Label positions follow the viewport ranges: 11 horizontal labels spread from -41 to 41, and
     * 33 vertical labels from 0 to 160.
     */
    private void addGraphLabels() {

        if (graphView != null) {

            graphView.setViewport(0.0F, 160.0F, -41.0F, 41.0F);

            for (int i = 0; i < 11; i++) {

                String label =
                    (i == 0) ? "17" : (i == 5) ? "58" : (i == 10) ? "99" : null;

                // Steps of 8.2 starting at -41; for example, i = 5 gives 0, labelled 58.
                float lx = i * 82.0F / 10.0F + -41.0F;

                GraphView.DataLabel hLabel = new GraphView.DataLabel(lx, label);

                graphView.addHorizontalLabel(hLabel);
            }

            for (int i = 0; i <= 32; i++) {

                // Only every fourth position gets text: i = 4 gives a label of 20, while i = 5
                // gives an unlabelled tick at 25.
                String label = ((i & 3) == 0) ?
                    String.format(Locale.getDefault(), "%d", i * 5) : null;

                float ly = i * 5;

                GraphView.DataLabel vLabel = new GraphView.DataLabel(ly, label);

                graphView.addVerticalLabel(vLabel);
            }

        }
    }

    /**
     * The result follows speakerChannels order and is empty when no channel has a position curve.
     */
    private List<CalibrationData.SpeakerChannel> listSelectedChannels() {

        List<CalibrationData.SpeakerChannel> list = new ArrayList<>();

        for (CalibrationData.SpeakerChannel channel : speakerChannels) {

            if (this.channelSettings.hasPositionCurve(channel)) {

                list.add(channel);
            }
        }

        return list;
    }

    private List<CalibrationData.SpeakerType> listSelectedGroups() {

        List<CalibrationData.SpeakerType> list = new ArrayList<>();

        for (CalibrationData.SpeakerType type : speakerGroups) {

            if (this.channelSettings.hasTypeCurve(type)) {

                list.add(type);
            }
        }

        return list;
    }

    /**
     * Redraws from scratch using the three toggle pairs and selectedIndex. selectedIndex must be
     * valid for the active list, because channel mode reads selectedChannels or selectedGroups at
     * that position and throws if the list is shorter.
     */
    final void refreshGraph() {

        graphView.clearSeries();

        // Before selects the primary data set; after selects the secondary one.
        int comparison = beforeButton.isSelected()
            ? CalibrationData.primaryIndex
            : CalibrationData.secondaryIndex;

        if (eachButton.isSelected()) {

            if(channelButton.isSelected()) {

                CalibrationData.SpeakerChannel channel =
                    selectedChannels.get(selectedIndex);

                titleLabel.setText(channel.getLongName());

                drawChannelCurve(comparison, selectedIndex);
            } else {

                // In frequency mode the title shows the band label for selectedIndex, the same
                // text as its picker page.
                titleLabel.setText(CalibrationData.BandCurve.formatFrequency(selectedIndex));

                drawChannelEachCurve(comparison, selectedIndex);
            }

        } else {

            if (channelButton.isSelected()) {

                CalibrationData.SpeakerType type = selectedGroups.get(selectedIndex);

                titleLabel.setText(type.getLabel());

                drawGroupCurve(comparison, selectedIndex);
            } else {

                titleLabel.setText(CalibrationData.BandCurve.formatFrequency(selectedIndex));

                drawGroupEachCurve(comparison, selectedIndex);
            }

        }

        graphView.invalidate();
    }

    /**
     * Legend rows describe the plotted series: in frequency mode those are channels or groups, and
     * in channel mode they are the nine bands.
     */
    private void refreshLineList() {

        lineList.removeAllViews();

        if (frequencyButton.isSelected()) {

            if (eachButton.isSelected()) {

                addChannelRows();

            } else {

                addGroupRows();
            }

        } else {

            addFrequencyRows();
        }

    }

    private void addChannelRows() {

        int index = 0;

        for (CalibrationData.SpeakerChannel channel : selectedChannels) {

            LineListCell rowCell =
                new LineListCell(getContext(),
                                 channel.getShortName(),
                                 getSeriesColor(index++));

            lineList.addView(rowCell.createView());
        }
    }

    private void addFrequencyRows() {

        int index = 0;

        for (int num = 0; num < 9; num++) {

            LineListCell rowCell =
                new LineListCell(getContext(),
                                 CalibrationData.BandCurve.formatFrequency(num),
                                 getAltSeriesColor(index++));

            lineList.addView(rowCell.createView());
        }
    }

    private void addGroupRows() {

        int index = 0;

        for (CalibrationData.SpeakerType group : selectedGroups) {

            LineListCell rowCell =
                new LineListCell(getContext(),
                                 group.getCode(),
                                 getFixedColor(index++));

            lineList.addView(rowCell.createView());
        }

    }

    /**
     * Picker pages mirror what refreshGraph indexes: bands in frequency mode, channel long names
     * in each mode and group labels in pair mode. Each load attaches a callback that writes
     * selectedIndex and redraws.
     */
    private void reloadSelectorItems() {

        selectedIndex = 0;

        if (frequencyButton.isSelected()) {

            loadFrequencyItems();

        } else if (eachButton.isSelected()) {

            loadChannelItems();

        } else {

            loadGroupItems();
        }
    }

    private void loadChannelItems() {
        List<String> list = new ArrayList<>();

        for (CalibrationData.SpeakerChannel channel : selectedChannels) {

            list.add(channel.getLongName());
        }

        selector.loadPages(list, new ChannelListCallback(this));
    }

    private void loadFrequencyItems() {

        List<String> list = new ArrayList<>();

        for (int num = 0; num < 9; num++) {

            list.add(CalibrationData.BandCurve.formatFrequency(num));
        }

        selector.loadPages(list, new FrequencyListCallback(this));
    }

    private void loadGroupItems() {

        List<String> list = new ArrayList<>();

        for (CalibrationData.SpeakerType group : selectedGroups) {

            list.add(group.getLabel());
        }

        selector.loadPages(list, new GroupListCallback(this));
    }

    /**
     * Acts only once the picker exists and the parent page level is known; the reload resets
     * selectedIndex to 0.
     */
    @Override
    protected void onAttached(View v) {

        if (selector != null && getParentPageLevel() != null) {

            selector.adjustPageMargin(getParentPageLevel());

            reloadSelectorItems();
        }

    }

    @Override
    public View createView() {

        // Widgets are looked up before addGraphLabels and onReady, since both dereference them.
        View view = super.createView();

        graphView = (GraphView)view.findViewById(R.id.graph_view);
        lineList = (LinearLayout)view.findViewById(R.id.line_list);

        titleLabel = (TextView)view.findViewById(R.id.title_label);

        eachButton = view.findViewById(R.id.each_button);
        pairButton = view.findViewById(R.id.pair_button);
        channelButton = view.findViewById(R.id.channel_button);
        frequencyButton = view.findViewById(R.id.frequency_button);
        beforeButton = view.findViewById(R.id.before_button);
        afterButton = view.findViewById(R.id.after_button);

        selectorFrame = (FrameLayout)view.findViewById(R.id.selector_frame);
        selector = new McaccPicker(activityRef.get());
        selectorFrame.addView(selector.createView());

        addGraphLabels();

        onReady();

        return view;
    }

    @Override
    public int getLayoutId() {

        return R.layout.layout_mcacc_reverb;
    }

    /**
     * Rebuilds the channel and group lists from the settings, then resets all three toggle pairs.
     * With no curves every button stays unselected, no listeners are attached and nothing is
     * drawn.
     */
    @Override
    public void onReady() {

        selectedChannels = listSelectedChannels();
        selectedGroups = listSelectedGroups();

        boolean hasCurve =
            selectedChannels.size() != 0
                || selectedGroups.size() != 0;

        eachButton.setSelected(hasCurve);
        pairButton.setSelected(false);

        channelButton.setSelected(hasCurve);
        frequencyButton.setSelected(false);

        beforeButton.setSelected(hasCurve);
        afterButton.setSelected(false);

        selectedIndex = 0;

        if (hasCurve) {

            eachButton.setOnClickListener(new ScrollForwardListener(this));
            pairButton.setOnClickListener(new ScrollBackListener(this));

            channelButton.setOnClickListener(new ChannelClickListener(this));
            frequencyButton.setOnClickListener(new FrequencyClickListener(this));

            beforeButton.setOnClickListener(new BeforeClickListener(this));
            afterButton.setOnClickListener(new AfterClickListener(this));

            // Same order as a mode change: legend, then picker pages with the index reset, then
            // the graph.
            refreshLineList();

            reloadSelectorItems();

            refreshGraph();
        }
    }

    /**
     * Detaches and releases the picker. The selector field itself stays non-null, so onAttached
     * and onRefresh still pass their null check afterwards.
     */
    @Override
    protected void onPageHidden() {

        selectorFrame.removeAllViews();

        selector.releasePager();
    }

    /**
     * Same margin adjustment and page reload as onAttached.
     */
    @Override
    public void onRefresh() {

        if (selector != null && getParentPageLevel() != null) {

            selector.adjustPageMargin(getParentPageLevel());

            reloadSelectorItems();
        }
    }

}
