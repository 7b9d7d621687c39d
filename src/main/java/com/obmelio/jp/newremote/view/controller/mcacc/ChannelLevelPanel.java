/*
 * Builds the channel-level table from calibration data. The table has a header row of speaker
 * names and then one row of formatted levels for each memory slot it shows. The page passes either
 * a memory index or CalibrationData.unsetValue. With the unset value, every slot from index 0 to 5
 * that has levels gets a row tagged [M1] to [M6]. With an index, only that slot is shown and it
 * has no tag. Columns follow the shared speakerChannels order, and a channel appears only where
 * its level is non-null.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.content.Context;
import android.view.Gravity;

import com.obmelio.jp.newremote.mcacc.CalibrationData;
import com.obmelio.jp.newremote.mcacc.CalibrationData.ChannelLevels;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerChannel;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

/**
 * The levels and the memory filter are fixed at construction, and the page creates a new panel on
 * every rebuild.
 */
public class ChannelLevelPanel extends ParameterBlockCell {
    private final CalibrationData channelSet;
    private final int selectedMemory;

    ChannelLevelPanel(Context context, CalibrationData channelSet, int selectedMemory) {
        super(context);
        this.channelSet = channelSet;
        this.selectedMemory = selectedMemory;
    }

    protected void buildContent() {
        ChannelLevelHeader header = new ChannelLevelHeader(getContext());
        addToHeader(header.createView());

        // Slot indices 0 to 5 are scanned in order, so rows appear in memory order.
        for (int i = 0; i < 6; i++) {
            ChannelLevels channels = channelSet.getLevels(i);
            // A slot with no level data never gets a row, even when it is the selected memory, but
            // the header is still drawn.
            if (channels != null && (selectedMemory == CalibrationData.unsetValue || selectedMemory == i)) {
                String memoryText = null;
                // For example, with all memories shown, index 2 gets the tag [M3]. With a single
                // memory selected, the label stays null and the row has no tag cell.
                if (selectedMemory == CalibrationData.unsetValue) {
                    memoryText = String.format(Locale.getDefault(), "[M%d]", i + 1);
                }

                ChannelLevelItem levelItem = new ChannelLevelItem(getContext(), channels, memoryText);
                addToContent(levelItem.createView());
            }
        }
    }

    private class ChannelLevelHeader extends ParameterListCell {
        ChannelLevelHeader(Context context) {
            super(context);
        }

        /**
         * The column names come from the first slot that has level data, whichever memory is
         * selected.
         */
        void buildCells() {
            ChannelLevels levels = null;
            for (int i = 0; i < 6; i++) {
                levels = channelSet.getLevels(i);
                if (levels != null) {
                    break;
                }
            }

            if (levels != null) {
                if (selectedMemory == CalibrationData.unsetValue) {
                    // This blank leading cell sits above the [M#] tag column that item rows carry
                    // in the all-memories view.
                    addSizedCell("", wideWidth, Gravity.LEFT, R.color.clear);
                }

                for (SpeakerChannel channel : speakerChannels) {
                    Float value = levels.getLevel(channel);
                    if (value != null) {
                        addSizedCell(channel.getLongName(), wideWidth, Gravity.LEFT, R.color.clear);
                    }
                }
            }
        }
    }

    private class ChannelLevelItem extends ParameterListCell {
        private final ChannelLevels channel;
        private final String label;

        ChannelLevelItem(Context context, ChannelLevels channel, String label) {
            super(context);
            this.channel = channel;
            this.label = label;
        }

        void buildCells() {
            // A null label means the single-memory view, so no tag cell is added.
            if (label != null) {
                addSizedCell(label, narrowWidth, Gravity.CENTER, R.color.clear);
            }

            // Walks the same speakerChannels order as the header and skips channels whose level is
            // null.
            for (SpeakerChannel channelName : speakerChannels) {
                Float level = channel.getLevel(channelName);
                if (level != null) {
                    // Each present channel's text comes from getLevelText and is shown
                    // right-aligned in a narrow cell.
                    addSizedCell(channel.getLevelText(channelName, true), narrowWidth, Gravity.RIGHT, R.color.clear);
                }
            }
        }
    }
}
