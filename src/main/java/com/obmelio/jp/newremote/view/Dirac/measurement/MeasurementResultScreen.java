/*
 * Shows the result of a Dirac room measurement as a per-speaker table and a graph with one
 * averaged-spectrum curve per speaker. ResultListAdapter builds the table rows from the
 * controller's speaker info, delays, clipped gains and crossover label. ResultGraphView asks the
 * controller for fresh averages on every draw. The graph's compensated flag chooses between system
 * and compensated averages, and updateColors mirrors that flag in the two tab buttons. When the
 * flow moves on after a pause, the controller saves first and then continues.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.dirac.DeviceInfo;
import com.obmelio.jp.dirac.DiracSpeakerInfo;
import com.obmelio.jp.dirac.Spectrum;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.Dirac.DiracFormat;
import com.obmelio.jp.newremote.view.Dirac.DiracGraph;
import com.obmelio.jp.newremote.view.Dirac.ValueRange;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.pioneer.pioneerremote.R;

final class MeasurementResultScreen extends DiracMeasurementView {
    private TextView roomCharaTitle;
    private TextView afterCorrectionTitle;
    private View roomCharaLine;
    private View afterCorrectionLine;
    private View roomCharaButton;
    private View afterCorrectionButton;
    private ListView resultList;
    /**
     * Drawing view built in createView. Its compensated flag picks which curves are drawn and how
     * updateColors styles the tabs.
     */
    ResultGraphView graphView;

    /**
     * Row layout: position 0 is the title row, position 1 is the legend row, then one row per
     * speaker slot, then one crossover row only for Pioneer devices.
     */
    public class ResultListAdapter extends BaseAdapter {
        private int speakerCount;
        private LayoutInflater inflater = null;

        public ResultListAdapter() {
            super();
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The speaker count is read once when the adapter is built, so the row count does not
            // follow later changes to numSpeakers.
            speakerCount = controller.deviceInfo().numSpeakers;
        }

        @Override
        public int getCount() {
            // Example: with 5 speakers, a Pioneer device gets 2 + 5 + 1 = 8 rows, and any other
            // brand gets 7 rows with no crossover row.
            return 2 + speakerCount + ((controller.getBrand() == DeviceBrands.Brand.PIONEER) ? 1 : 0); // two header rows + speakers + [crossover]
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused, so every call inflates a fresh row.
            View view;
            if (position == 0) {
                // Header
                view = inflater.inflate(R.layout.layout_dirac_measurement_result_title_cell, parent, false);
                TextView crossover = (TextView) view.findViewById(R.id.crossover);
                // On Pioneer the column for non-subwoofer speakers shows the speaker label, so the
                // header reads "Size" there.
                crossover.setText(controller.getBrand() == DeviceBrands.Brand.PIONEER ? "Size" : "Crossover");
            } else if (position == 1) {
                view = inflater.inflate(R.layout.layout_dirac_measurement_result_legend_cell, parent, false);
                TextView crossover = (TextView) view.findViewById(R.id.crossover);
                // Only Pioneer blanks this legend column; other brands keep the text from the
                // layout.
                if (controller.getBrand() == DeviceBrands.Brand.PIONEER) {
                    crossover.setText("");
                }
            } else if (position < speakerCount + 2) {
                view = inflater.inflate(R.layout.layout_dirac_measurement_result_cell, parent, false);
                TextView channel = (TextView) view.findViewById(R.id.channel);
                TextView crossover = (TextView) view.findViewById(R.id.crossover);
                TextView delay = (TextView) view.findViewById(R.id.delay);
                TextView level = (TextView) view.findViewById(R.id.level);
                FrameLayout colorBar = (FrameLayout) view.findViewById(R.id.color_bar);

                // Example: position 2 is slot 0 and position 6 is slot 4.
                int slot = position - 2;
                DiracSpeakerInfo sp = controller.getSpeakerInfo(slot);
                channel.setText(controller.getSpeakerInfo(slot).name);
                // Subwoofers leave the crossover/size column empty.
                if (sp.getType() != DiracSpeakerInfo.DiracSpeakerType.SUBWOOFER) {
                    crossover.setText(controller.speakerLabel(slot));
                } else {
                    crossover.setText("");
                }
                // Delay and level show one decimal, so 3.456 is displayed as 3.5.
                delay.setText(String.format("%.1f", controller.getSpeakerDelay(slot)));
                level.setText(String.format("%.1f", controller.clippedChannelGain(slot)));
                // This is the same slot colour the graph uses for the channel's curve, so each row
                // matches its curve.
                colorBar.setBackgroundColor(DiracFormat.getSlotColor(slot, true));
            } else {
                // Only reachable on Pioneer, because getCount adds this extra row just for that
                // brand.
                view = inflater.inflate(R.layout.layout_dirac_measurement_result_cell, parent, false);
                TextView channel = (TextView) view.findViewById(R.id.channel);
                TextView crossover = (TextView) view.findViewById(R.id.crossover);
                TextView delay = (TextView) view.findViewById(R.id.delay);
                TextView level = (TextView) view.findViewById(R.id.level);

                channel.setText("Crossover");
                crossover.setText(controller.crossoverLabel());
                delay.setText("");
                level.setText("");
            }
            // Every row type is disabled before it is returned.
            view.setEnabled(false);
            return view;
        }
    }

    public MeasurementResultScreen(Activity activity, MeasurementHost host,
                                   Zone device, DiracMeasurementController controller) {
        super(MeasurementStep.RESULT, activity, host, device, controller);
    }

    @Override
    public View createView() {
        View v = inflateLayout(R.layout.layout_dirac_measurement_result);

        View configButton = v.findViewById(R.id.config_button);
        View remeasureButton = v.findViewById(R.id.remeasure_button);

        // This local is the container frame from the layout and shadows the field. The
        // ResultGraphView is added into it below.
        FrameLayout graphView = (FrameLayout) v.findViewById(R.id.graph_view);
        LinearLayout resultArea = (LinearLayout) v.findViewById(R.id.result_area);

        resultList = (ListView) v.findViewById(R.id.result_list);

        // Must be created before updateColors runs, because updateColors reads the graph's
        // compensated flag.
        this.graphView = new ResultGraphView(getContext(), controller);

        roomCharaButton = v.findViewById(R.id.roomChara_button);
        afterCorrectionButton = v.findViewById(R.id.afterCorrection_button);

        roomCharaTitle = (TextView) v.findViewById(R.id.roomChara_title);
        afterCorrectionTitle = (TextView) v.findViewById(R.id.afterCorrection_title);
        roomCharaLine = v.findViewById(R.id.roomChara_line);
        afterCorrectionLine = v.findViewById(R.id.afterCorrection_line);
        // Runs only after all four tab views are looked up, since it styles each of them.
        updateColors();

        graphView.addView(this.graphView);
        resultList.setAdapter(new ResultListAdapter());

        roomCharaButton.setOnClickListener(new DeselectClickListener(this));

        afterCorrectionButton.setOnClickListener(new SelectClickListener(this));

        configButton.setOnClickListener(new ExportClickListener(this));

        remeasureButton.setOnClickListener(new RetryMeasureClickListener(this));

        // Deferred until the root view has been laid out, and given both the root and the graph
        // frame.
        ExternalAppUtils.whenLaidOut(v, new ResizeLayoutCallback(this, v, graphView));

        return v;
    }

    @Override
    public void onHide() {
        super.onHide();
        setLoading(true);
    }

    @Override
    protected void onPaused() {
        super.onPaused();
        restart(true);
    }

    /**
     * Gives the two tabs opposite colours and opposite enabled states. When compensated, the
     * room-characteristics title and line get Text_024 and its button is enabled. The
     * after-correction tab gets Text_025 and is disabled. Uncompensated, the roles swap.
     */
    final void updateColors() {
        int selected = ResourceUtils.getColor2(R.color.Text_024);
        int unselected = ResourceUtils.getColor2(R.color.Text_025);
        roomCharaTitle.setTextColor(graphView.isCompensated() ? selected : unselected);
        roomCharaLine.setBackgroundColor(graphView.isCompensated() ? selected : unselected);
        roomCharaButton.setEnabled(graphView.compensated ? true : false);
        afterCorrectionTitle.setTextColor(graphView.isCompensated() ? unselected : selected);
        afterCorrectionLine.setBackgroundColor(graphView.isCompensated() ? unselected : selected);
        afterCorrectionButton.setEnabled(graphView.compensated ? false : true);
    }

    @Override
    protected void runAfterPause(final boolean animated, final ActionCallback doNext) {
        // The animated flag is unused, and doNext runs whatever result the save reports.
        controller.saveAndRun((result, param) -> doNext.run());
    }

    /**
     * Rebuilds the whole graph on every draw from current controller data, so it holds no spectrum
     * data of its own.
     */
    public static class ResultGraphView extends View {
        private DiracMeasurementController controller;
        private boolean compensated = false;
        /**
         * Display density, read once at construction and passed to the graph layout for scaling.
         */
        private float density;

        public ResultGraphView(Context context, DiracMeasurementController controller) {
            super(context);
            initialize(controller);
        }

        private void initialize(DiracMeasurementController controller) {
            this.controller = controller;
            // figure out the scaling factor
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            density = displayMetrics.density;
        }

        /**
         * Only stores the flag and does not call invalidate, so the new curves appear on the next
         * draw.
         */
        public void setCompensated(boolean compensated) {
            this.compensated = compensated;
        }

        public boolean isCompensated() {
            return compensated;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            DeviceInfo di = this.controller.deviceInfo();
            // The vertical plot range is fixed at -50 to 20 whatever the data.
            ValueRange plotRange = new ValueRange(-50, 20);
            DiracGraph graph = new DiracGraph(di.samplerate, plotRange);
            // The graph fills the whole canvas.
            graph.layout(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), density);

            graph.drawGrid(canvas);
            graph.drawFrequencyLabels(canvas);
            canvas.save();
            // Clipping keeps curves inside the plot area. The save/restore pair lets the power
            // labels below be drawn outside it.
            canvas.clipRect(graph.getPlotRect());

            // Resolution is capped at 1000 points: a 720-pixel-wide canvas gives 720 points, while
            // a 1440-pixel-wide one gives 1000.
            Spectrum average = new Spectrum(di.samplerate, Math.min(1000, canvas.getWidth()));
            for (int ch = 0; ch < di.numSpeakers; ch++) {
                if (this.isCompensated()) {
                    // The same Spectrum is refilled for each channel and drawn straight away, so
                    // earlier channel data is not kept.
                    this.controller.averageCompensated(ch, average);
                } else {
                    this.controller.averageSystem(ch, average);
                }
                graph.drawSpectrum(canvas, average, DiracFormat.getSlotColor(ch, true));
            }

            canvas.restore();

            graph.drawPowerLabels(canvas, false);
        }
    }
}
