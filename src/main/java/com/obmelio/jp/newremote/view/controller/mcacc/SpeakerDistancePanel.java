/*
 * Builds the speaker-distance table: a header row of channel names followed by one row of distance
 * texts per shown memory slot from index 0 to 5. When selectedMemory equals the unset value, every
 * slot with distance data gets a row tagged [M1] to [M6]. Otherwise only the matching slot
 * appears, without a tag. The header and rows follow the shared speakerChannels order and include
 * a channel only when its distance is non-null.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.content.Context;
import android.view.Gravity;

import com.obmelio.jp.newremote.mcacc.CalibrationData;
import com.obmelio.jp.newremote.mcacc.CalibrationData.DistanceMap;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerChannel;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

/**
 * The distance data and memory filter are fixed at construction, and a new panel is built on each
 * page rebuild.
 */
public class SpeakerDistancePanel extends ParameterBlockCell {
    private final CalibrationData distanceSet;
    private final int selectedMemory;

    SpeakerDistancePanel(Context context, CalibrationData distanceSet, int selectedMemory) {
        super(context);
        this.distanceSet = distanceSet;
        this.selectedMemory = selectedMemory;
    }

    protected void buildContent() {
        ParameterListCell distanceHeader = new SpeakerDistanceHeader(getContext());
        addToHeader(distanceHeader.createView());

        // Slots are scanned from index 0 to 5, so rows appear in memory order.
        for (int i = 0; i < 6; i++) {
            DistanceMap distance = distanceSet.getDistances(i);
            // A slot with no distance data is skipped even when it is the selected memory, which
            // leaves only the header.
            if (distance != null && (selectedMemory == CalibrationData.unsetValue || selectedMemory == i)) {
                String memoryText = null;
                // Tags appear only in the all-memories view. For example, index 0 becomes [M1] and
                // index 5 becomes [M6].
                if (selectedMemory == CalibrationData.unsetValue) {
                    memoryText = String.format(Locale.getDefault(), "[M%d]", i + 1);
                }

                ParameterListCell distanceItem = new SpeakerDistanceItem(getContext(), distance, memoryText);
                addToContent(distanceItem.createView());
            }
        }
    }

    private class SpeakerDistanceHeader extends ParameterBlockCell.ParameterListCell {
        SpeakerDistanceHeader(Context context) {
            super(context);
        }

        void buildCells() {
            DistanceMap distanceMap = null;
            // The column names come from the first slot that has distances, whichever memory is
            // selected.
            for (int i = 0; i < 6; i++) {
                distanceMap = distanceSet.getDistances(i);
                if (distanceMap != null) {
                    break;
                }
            }

            if (distanceMap != null) {
                if (selectedMemory == CalibrationData.unsetValue) {
                    // This blank leading cell sits above the [M#] tag column that item rows carry
                    // in the all-memories view.
                    addSizedCell("", wideWidth, Gravity.LEFT, R.color.clear);
                }

                // The header uses the long channel name for every channel that has a non-null
                // distance in that first slot.
                for (SpeakerChannel channel : speakerChannels) {
                    Integer value = distanceMap.getDistance(channel);
                    if (value != null) {
                        addSizedCell(channel.getLongName(), wideWidth, Gravity.LEFT, R.color.clear);
                    }
                }
            }
        }
    }

    private class SpeakerDistanceItem extends ParameterBlockCell.ParameterListCell {
        private final DistanceMap distance;
        private final String label;

        SpeakerDistanceItem(Context context, DistanceMap distance, String label) {
            super(context);
            this.distance = distance;
            this.label = label;
        }

        void buildCells() {
            // A null label means the single-memory view, so the row starts directly with
            // distances.
            if (label != null) {
                addSizedCell(label, narrowWidth, Gravity.CENTER, R.color.clear);
            }

            for (SpeakerChannel channelName : speakerChannels) {
                Integer dist = distance.getDistance(channelName);
                if (dist != null) {
                    // Each cell's text comes from getDistanceText for that channel, and the null
                    // check above decides only whether the cell exists.
                    addSizedCell(distance.getDistanceText(channelName), narrowWidth, Gravity.LEFT, R.color.clear);
                }
            }
        }
    }
}
