/*
 * Base building blocks for the MCACC parameter tables. A ParameterBlockCell inflates a block
 * layout with a header area and a content area, and its subclass fills them through addToHeader
 * and addToContent. The nested ParameterListCell inflates a row layout, and its subclass appends
 * text cells with a given width, gravity and colours. createView must run before any add call,
 * because it looks up the containers those methods write into. The two static arrays fix the
 * column order for the channel-based and group-based tables.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerChannel;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerType;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

abstract class ParameterBlockCell extends InflatedPanel {
    /**
     * This is the default text size passed to TextView.setTextSize, which reads a plain number as
     * scaled pixels.
     */
    private static int textSize = 16;
    /**
     * Column widths are in dp. addStyledCell converts them to pixels with the display density, so
     * at a density of 2.0, wideWidth 130 becomes 260 pixels.
     */
    static int wideWidth = 130;
    static int narrowWidth = 75;
    static int compactWidth = 30;

    /**
     * Sets the display order of individual channels for the channel-level and distance rows.
     * Channels missing from a memory's data are skipped, so this list decides order but not which
     * columns appear.
     */
    static final SpeakerChannel[] speakerChannels = {
            SpeakerChannel.FRONT_LEFT,
            SpeakerChannel.FRONT_HEIGHT_LEFT,
            SpeakerChannel.FRONT_WIDE_LEFT,
            SpeakerChannel.CENTER,
            SpeakerChannel.FRONT_WIDE_RIGHT,
            SpeakerChannel.FRONT_HEIGHT_RIGHT,
            SpeakerChannel.FRONT_RIGHT,
            SpeakerChannel.SURR_RIGHT,
            SpeakerChannel.SURR_BACK_RIGHT,
            SpeakerChannel.SURR_BACK_LEFT,
            SpeakerChannel.SURR_LEFT,
            SpeakerChannel.TOP_FRONT_LEFT,
            SpeakerChannel.TOP_FRONT_RIGHT,
            SpeakerChannel.TOP_MIDDLE_LEFT,
            SpeakerChannel.TOP_MIDDLE_RIGHT,
            SpeakerChannel.TOP_REAR_LEFT,
            SpeakerChannel.TOP_REAR_RIGHT,
            SpeakerChannel.TOP_SURR,
            SpeakerChannel.REAR_HEIGHT_LEFT,
            SpeakerChannel.REAR_HEIGHT_RIGHT,
            SpeakerChannel.SPEAKER_B_LEFT,
            SpeakerChannel.SPEAKER_B_RIGHT,
            SpeakerChannel.SURR_B_LEFT,
            SpeakerChannel.SURR_B_RIGHT,
            SpeakerChannel.SUBWOOFER1,
            SpeakerChannel.SUBWOOFER2
    };

    /**
     * Sets the display order of speaker groups for the crossover table. Groups without settings
     * are skipped.
     */
    static final SpeakerType[] speakerGroups = {
            SpeakerType.FRONT,
            SpeakerType.FRONT_HEIGHT,
            SpeakerType.CENTER,
            SpeakerType.SURR,
            SpeakerType.SURR_BACK,
            SpeakerType.FRONT_WIDE,
            SpeakerType.TOP_FRONT,
            SpeakerType.TOP_MIDDLE,
            SpeakerType.TOP_REAR,
            SpeakerType.REAR_HEIGHT,
            SpeakerType.SUBWOOFER_TYPE1,
            SpeakerType.SUBWOOFER_TYPE2
    };

    /**
     * Both containers are assigned in createView and stay null until then, so addToHeader and
     * addToContent must only be called from buildContent or later.
     */
    private LinearLayout headerBlock;
    private LinearLayout contentBlock;

    ParameterBlockCell(Context context) {
        super(context);
    }

    void addToHeader(View view) {
        // Each added view keeps its natural size in both directions.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        this.headerBlock.addView(view, layoutParams);
    }

    void addToContent(View view) {
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        this.contentBlock.addView(view, layoutParams);
    }

    public View createView() {
        // Each call inflates a new block and rebinds both containers, so the add methods always
        // target the most recently created view.
        View view = inflateLayout(R.layout.layout_mcacc_parameter_block_cell);
        this.headerBlock = view.findViewById(R.id.header_block);
        this.contentBlock = view.findViewById(R.id.content_block);
        // buildContent runs only after both containers are found, which is why subclasses may call
        // the add methods from it.
        buildContent();
        return view;
    }

    protected abstract void buildContent();

    /**
     * A single row of text cells. Subclasses implement buildCells, and createView calls it after
     * finding the row container.
     */
    abstract static class ParameterListCell extends InflatedPanel {
        private LinearLayout contentList;

        ParameterListCell(Context context) {
            super(context);
        }

        /**
         * Header-style cell with the default text size, narrow width, left alignment, clear
         * background and Text_071 text colour.
         */
        protected void addLabelCell(String text) {
            addStyledCell(text, textSize, narrowWidth, Gravity.LEFT, R.color.clear, R.color.Text_071);
        }

        protected void addSizedCell(String text, int width, int gravity, int backgroundColor) {
            addStyledCell(text, textSize, width, gravity, backgroundColor, R.color.Text_071);
        }

        /**
         * Every cell in the tables goes through this method. backgroundColor and textColor are
         * R.color resource ids, which are resolved through ResourceUtils.getColor2.
         */
        protected void addStyledCell(String text, int textSize, int width, int gravity, int backgroundColor, int textColor) {
            View view = inflateLayout(R.layout.layout_mcacc_parameter_content_cell);
            view.setBackgroundColor(ResourceUtils.getColor2(backgroundColor));

            TextView textView = view.findViewById(R.id.text_label);
            textView.setGravity(gravity);
            textView.setTextSize(textSize);
            textView.setText(text);
            textView.setTextColor(ResourceUtils.getColor2(textColor));

            // Converts dp to pixels, and the cast truncates. For example, 75 dp at density 1.5
            // gives 112.5, which becomes 112 pixels.
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getContext().getResources().getDisplayMetrics());

            // The width is fixed so that cells in different rows line up as columns, and the
            // height wraps the text.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    width,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            contentList.addView(view, layoutParams);
        }

        /**
         * Each call inflates a fresh row and rebuilds its cells, so one instance can produce
         * several independent views, as the page does with its spacer.
         */
        public View createView() {
            View view = inflateLayout(R.layout.layout_mcacc_parameter_list_cell);
            this.contentList = view.findViewById(R.id.content_list);
            buildCells();
            return view;
        }

        abstract void buildCells();
    }
}
