/*
 * Adds the standing-wave control tables straight into the page frame, one block per shown memory
 * among slots 0 to 5, each followed by a spacer row. Each block reads that memory's channel-group
 * map. It draws a column header (memory tag, No., Freq, Q, ATT), then one row per band for each
 * present group in ChannelGroup order, with a trailing footer row after each group. The showMemory
 * flag, true only in the all-memories view, controls the memory tag and the footer content.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.obmelio.jp.newremote.mcacc.CalibrationData;
import com.obmelio.jp.newremote.mcacc.CalibrationData.ChannelGroup;
import com.obmelio.jp.newremote.mcacc.CalibrationData.ChannelGroupMap;
import com.obmelio.jp.newremote.mcacc.CalibrationData.CrossoverBand;
import com.obmelio.jp.newremote.mcacc.CalibrationData.CrossoverBands;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

class StandingWavePanel {
    void populate(LinearLayout parameterFrame, Context context, CalibrationData settings, int selectedMemory) {
        // Slots from 0 to 5 are checked. Slots with no group map, or slots other than the selected
        // one when a memory is chosen, add nothing.
        for (int i = 0; i < 6; i++) {
            ChannelGroupMap groupMap = settings.getGroupMap(i);
            if (groupMap != null && (selectedMemory == CalibrationData.unsetValue || i == selectedMemory)) {
                // Passing the unset test as showMemory lets the block tag itself with its memory
                // number only when all memories are listed.
                StandingWaveBlock waveBlock = new StandingWaveBlock(context, settings, i, selectedMemory == CalibrationData.unsetValue);
                parameterFrame.addView(waveBlock.createView());
                StandingWaveSpacer waveSpacer = new StandingWaveSpacer(context);
                // The spacer row separates consecutive memory blocks in the frame.
                parameterFrame.addView(waveSpacer.createView());
            }
        }
    }

    /**
     * One memory's standing-wave table. Its rows use the inner row classes below, which read
     * showMemory and memoryIndex from this block.
     */
    private class StandingWaveBlock extends ParameterBlockCell {
        private final CalibrationData settings;
        private final int memoryIndex;
        private final boolean showMemory;

        private StandingWaveBlock(Context context, CalibrationData settings, int memoryIndex, boolean showMemory) {
            super(context);
            this.settings = settings;
            this.memoryIndex = memoryIndex;
            this.showMemory = showMemory;
        }

        @Override
        protected void buildContent() {
            // The map is fetched again by index. populate creates a block only after the same
            // lookup returned a non-null map.
            ChannelGroupMap groupMap = settings.getGroupMap(memoryIndex);
            boolean hasSubwoofer = false;
            // hasSubwoofer is true only when this memory's map has an SW entry.
            CrossoverBands subwoofer = groupMap.get(ChannelGroup.SW);
            if (subwoofer != null) {
                hasSubwoofer = true;
            }

            ParameterListCell header = new StandingWaveColumnHeader(getContext(), hasSubwoofer);
            addToHeader(header.createView());

            // Groups are walked in ChannelGroup declaration order. Each present group adds one row
            // per band, then a footer row.
            for (ChannelGroup type : ChannelGroup.values()) {
                CrossoverBands crossoverBand = groupMap.get(type);
                if (crossoverBand != null) {
                    // Band positions are passed along so that each row can number itself and
                    // decide whether to show the group label.
                    for (int i = 0; i < crossoverBand.size(); i++) {
                        ParameterListCell row = new StandingWaveBandRow(getContext(), crossoverBand.get(i), i, type);
                        addToContent(row.createView());
                    }
                    // The footer is always built with a null label.
                    ParameterListCell footer = new StandingWaveFooter(getContext(), null);
                    addToContent(footer.createView());
                }
            }
        }

        private class StandingWaveColumnHeader extends ParameterListCell {
            private boolean hasSubwoofer;

            StandingWaveColumnHeader(Context context, boolean hasSubwoofer) {
                super(context);
                this.hasSubwoofer = hasSubwoofer;
            }

            void buildCells() {
                ChannelGroupMap settings = null;

                // Draws the header only when some slot from 0 to 5 has a group map.
                for (int i = 0; i < 6; i++) {
                    settings = StandingWaveBlock.this.settings.getGroupMap(i);
                    if (settings != null) {
                        break;
                    }
                }

                if (settings != null) {
                    // In the all-memories view the first column carries the memory tag, so
                    // memoryIndex 0 shows [M1]. Otherwise the column is blank.
                    String memoryText = showMemory ? String.format(Locale.getDefault(), "[M%d]", memoryIndex + 1) : "";
                    addLabelCell(memoryText);
                    addLabelCell("No.");
                    addLabelCell("Freq");
                    addLabelCell("Q");
                    addLabelCell("ATT");

                    if (hasSubwoofer) {
                    }
                }
            }
        }

        private class StandingWaveBandRow extends ParameterListCell {
            private final CrossoverBand band;
            private final int index;
            private ChannelGroup speakerGroup;

            StandingWaveBandRow(Context context, CrossoverBand band, int index, ChannelGroup position) {
                super(context);
                this.band = band;
                this.index = index;
                this.speakerGroup = position;
            }

            void buildCells() {
                // Only a group's first band shows the group label, at text size 12. Later bands
                // get a blank cell of the same width so the columns line up.
                if (index == 0) {
                    addStyledCell(speakerGroup.getLabel(), 12,
                            narrowWidth, Gravity.LEFT, R.color.clear, R.color.Text_071);
                } else {
                    addStyledCell("", 12,
                            narrowWidth, Gravity.LEFT, R.color.clear, R.color.Text_071);

                }
                // Band numbers shown are 1-based, so index 0 shows as 1.
                addLabelCell(String.format(Locale.getDefault(), "%d", index + 1));
                addLabelCell(band.getFrequencyLabel());
                // The Q column prints getLowGain with one decimal, and the ATT column prints
                // getHighGain with one decimal and a dB suffix. For example, 2.5 and -3.0 show as
                // 2.5 and -3.0dB. Both use the default locale's decimal separator.
                addLabelCell(String.format(Locale.getDefault(), "%.1f", band.getLowGain()));
                addLabelCell(String.format(Locale.getDefault(), "%.1fdB", band.getHighGain()));
                // Rows for the subwoofer group end with one extra empty cell.
                if (speakerGroup == ChannelGroup.SW) {
                    addLabelCell("");
                }
            }
        }

        private class StandingWaveFooter extends ParameterListCell {
            private String label;

            StandingWaveFooter(Context context, String label) {
                super(context);
                this.label = label;
            }

            void buildCells() {
                // Both branches add one compact-width cell: the stored label in the all-memories
                // view, otherwise an empty string.
                if (showMemory) {
                    addSizedCell(label, compactWidth, Gravity.LEFT, R.color.clear);
                } else {
                    addSizedCell("", compactWidth, Gravity.LEFT, R.color.clear);
                }
            }
        }
    }

    /**
     * A single empty label cell placed between memory blocks as vertical spacing.
     */
    private class StandingWaveSpacer extends ParameterBlockCell.ParameterListCell {
        StandingWaveSpacer(Context context) {
            super(context);
        }

        void buildCells() {
            addLabelCell("");
        }
    }

}
