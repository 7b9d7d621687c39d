/*
 * Builds the rows of a table of per-band calibration levels into a LinearLayout. buildRows walks
 * memories 0 to 5. For each memory that has band data and matches the requested index, it adds one
 * group row per curve type present, followed by a blank footer row. Each group row holds a header
 * cell with the curve label and speaker names, then one value cell per band index up to the widest
 * matching band count, then a TRIM row tagged with index 255. Header and value cells walk the
 * speaker channels in the same order and insert the same spacers, so their columns line up.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.content.Context;
import android.widget.LinearLayout;

import com.obmelio.jp.newremote.mcacc.CalibrationData;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

class ChannelRowBuilder {

    /**
     * Returns the largest band count among speaker channels whose levels use the given curve type.
     * For example, channels with 9 and 4 bands of that curve give 9. When no channel matches it
     * returns 0, so buildContent adds only the TRIM row.
     */
    private static int maxChannelIndex(CalibrationData.CurveType curveType, CalibrationData.SpeakerBandMap bands) {
        int maxIndex = 0;
        for (CalibrationData.SpeakerChannel sc : ParameterBlockCell.speakerChannels) {
            CalibrationData.BandLevels bl = bands.get(sc);
            if (bl != null) {
                if (curveType == bl.getCurveType()) {
                    if (maxIndex < bl.getBandCount()) {
                        maxIndex = bl.getBandCount();
                    }
                }
            }
        }
        return maxIndex;
    }

    /**
     * Index 255 marks the TRIM row. Otherwise it returns the band label at index, or an empty
     * string when bands is null or the index is past its band count. For example, index 5 on a
     * 4-band channel gives "", so shorter channels show a blank label in rows that wider ones
     * fill.
     */
    private static String labelFor(CalibrationData.BandLevels bands, int index) {
        if (index == 255) {
            return "TRIM";
        }

        if (bands != null) {
            if (index < bands.getBandCount()) {
                return bands.getBandLabels()[index];
            }
        }
        return "";
    }

    /**
     * index picks one memory, or all six when it equals CalibrationData.unsetValue. A memory whose
     * band map is null is skipped.
     */
    void buildRows(LinearLayout channelList, Context context, CalibrationData channelSettings, int index) {
        for (int mem = 0; mem < 6; ++mem) {
            // memory becomes the [Mn] header text. It is set only when listing all memories, and
            // it is cleared after the first curve group, so a memory with several curve types
            // shows its number once. When one memory is shown it stays null, and the memory column
            // is left out entirely.
            Integer memory = null;
            if (index == CalibrationData.unsetValue) {
                memory = mem;
            }
            CalibrationData.SpeakerBandMap bands = channelSettings.getBands(mem);
            if (bands != null && (index == CalibrationData.unsetValue || mem == index)) {
                for (CalibrationData.CurveType curveType : CalibrationData.CurveType.values()) {
                    if (bands.hasCurveType(curveType)) {
                        channelList.addView(new ChannelGroupRow(context, memory, curveType, bands).createView());
                        // The footer is a single empty label cell that separates consecutive
                        // groups.
                        channelList.addView(new ChannelFooterRow(context).createView());
                        memory = null;
                    }
                }
            }
        }
    }

    /**
     * One block for a single memory and curve type. A null channelNumber means the block has no
     * memory column.
     */
    private class ChannelGroupRow extends ParameterBlockCell {
        private final Integer channelNumber;
        private final CalibrationData.CurveType channelType;
        private final CalibrationData.SpeakerBandMap channelData;

        private ChannelGroupRow(Context context, Integer channelNumber, CalibrationData.CurveType channelType, CalibrationData.SpeakerBandMap channelData) {
            super(context);
            this.channelNumber = channelNumber;
            this.channelType = channelType;
            this.channelData = channelData;
        }

        @Override
        protected void buildContent() {
            addToHeader(new ChannelHeaderCell(getContext()).createView());
            int maxIndex = ChannelRowBuilder.maxChannelIndex(channelType, channelData);
            for (int index = 0; index < maxIndex; ++index) {
                addToContent(new ChannelValueCell(getContext(), index).createView());
            }
            // Index 255 makes labelFor return "TRIM" and makes the value cells show the master
            // text instead of a band value.
            addToContent(new ChannelValueCell(getContext(), 255).createView());
        }

        private class ChannelHeaderCell extends ParameterListCell {
            ChannelHeaderCell(Context context) {
                super(context);
            }

            @Override
            void buildCells() {
                if (channelNumber != null) {
                    // Memories are 0-based, so memory 0 shows as "[M1]". Value cells add an empty
                    // cell in the same position to keep the columns aligned.
                    addSizedCell(String.format(Locale.getDefault(), "[M%d]", channelNumber + 1), wideWidth, 3, R.color.C003);
                }

                // has9band and has4band track whether the current run of columns holds 9-band or
                // 4-band channels. Each run starts with a curve-label cell, and switching from one
                // kind to the other first adds a spacer. For example, channels with 9, 9, 4 and 9
                // bands give: label, name, name, spacer, label, name, spacer, label, name.
                // Channels with any other band count add only their name cell.
                boolean has9band = false, has4band = false;
                for (CalibrationData.SpeakerChannel speakerChannel : ParameterBlockCell.speakerChannels) {
                    CalibrationData.BandLevels bandLevels = channelData.get(speakerChannel);
                    if (bandLevels != null && bandLevels.getCurveType() == channelType) {
                        if (!has9band && bandLevels.getBandCount() == 9) {
                            if (has4band) {
                                addStyledCell("", 8, wideWidth, 3, R.color.clear, R.color.Text_071);
                            }
                            addSizedCell(channelType.getLabel(), wideWidth, 3, R.color.C002);
                            has9band = true;
                            has4band = false;
                        }
                        if (!has4band && bandLevels.getBandCount() == 4) {
                            if (has9band) {
                                addStyledCell("", 8, wideWidth, 3, R.color.clear, R.color.Text_071);
                            }
                            addSizedCell(channelType.getLabel(), wideWidth, 3, R.color.C002);
                            has9band = false;
                            has4band = true;
                        }
                        addSizedCell(speakerChannel.getLongName(), wideWidth, 3, R.color.clear);
                    }
                }
            }
        }

        private class ChannelValueCell extends ParameterListCell {
            private final int index;

            ChannelValueCell(Context context, int index) {
                super(context);
                this.index = index;
            }

            @Override
            void buildCells() {
                if (channelNumber != null) {
                    // An empty cell under the [Mn] header so that band values stay in their
                    // header's column.
                    addSizedCell("", narrowWidth, 3, R.color.C003);
                }

                boolean has9band = false, has4band = false;
                for (CalibrationData.SpeakerChannel speakerChannel : ParameterBlockCell.speakerChannels) {
                    CalibrationData.BandLevels bandLevels = channelData.get(speakerChannel);
                    if (bandLevels != null && bandLevels.getCurveType() == channelType) {
                        if (!has9band && bandLevels.getBandCount() == 9) {
                            if (has4band) {
                                addStyledCell("", 8, narrowWidth, 5, R.color.clear, R.color.Text_071);
                            }
                            // Where the header put the curve label, value rows put the band label
                            // for this index, or TRIM.
                            addSizedCell(labelFor(channelData.get(speakerChannel), index), narrowWidth, 5, R.color.C002);
                            has9band = true;
                            has4band = false;
                        }
                        if (!has4band && bandLevels.getBandCount() == 4) {
                            if (has9band) {
                                addStyledCell("", 8, narrowWidth, 5, R.color.clear, R.color.Text_071);
                            }
                            addSizedCell(labelFor(channelData.get(speakerChannel), index), narrowWidth, 5, R.color.C002);
                            has9band = false;
                            has4band = true;
                        }
                        // Index 255 shows the channel's master text; any other index shows that
                        // band's value.
                        addSizedCell(index == 255 ? bandLevels.getMasterText(true) : bandLevels.getBandText(index, true), narrowWidth, 5, R.color.clear);
                    }
                }
            }
        }
    }

    private class ChannelFooterRow extends ParameterBlockCell.ParameterListCell {

        ChannelFooterRow(Context context) {
            super(context);
        }

        @Override
        void buildCells() {
            addLabelCell("");
        }
    }
}
