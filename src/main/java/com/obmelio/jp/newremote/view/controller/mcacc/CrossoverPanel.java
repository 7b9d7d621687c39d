/*
 * Renders the speaker-setting block as two rows stacked in the content area. The first row is a
 * header with each configured speaker group's label plus a Crossover column. The second row holds
 * each group's setting text plus the crossover value. Both rows walk the shared speakerGroups
 * order and skip groups that have no entry in the speaker-settings map, so their columns stay in
 * step.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.content.Context;
import android.view.Gravity;

import com.obmelio.jp.newremote.mcacc.CalibrationData;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerSetting;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerType;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

public class CrossoverPanel extends ParameterBlockCell {
    private final CalibrationData settings;

    CrossoverPanel(Context context, CalibrationData settings) {
        super(context);
        this.settings = settings;
    }

    protected void buildContent() {
        CrossoverHeader crossoverHeader = new CrossoverHeader(getContext());
        CrossoverItem crossoverItem = new CrossoverItem(getContext());
        // Both rows go into the content block, and the header block stays empty.
        addToContent(crossoverHeader.createView());
        addToContent(crossoverItem.createView());
    }

    public class CrossoverHeader extends ParameterBlockCell.ParameterListCell {
        CrossoverHeader(Context context) {
            super(context);
        }

        void buildCells() {
            // A group is shown only when getSpeakerSettings has an entry for it, and the value row
            // below applies the same test.
            for (SpeakerType speakerName : speakerGroups) {
                SpeakerSetting speakerSetting = settings.getSpeakerSettings().get(speakerName);
                if (speakerSetting != null) {
                    addSizedCell(speakerName.getLabel(), wideWidth, Gravity.LEFT, R.color.clear);
                }
            }

            // The Crossover title is always the last column, whichever groups are present.
            addSizedCell("Crossover", wideWidth, Gravity.LEFT, R.color.clear);
        }
    }

    public class CrossoverItem extends ParameterBlockCell.ParameterListCell {
        CrossoverItem(Context context) {
            super(context);
        }

        void buildCells() {
            for (SpeakerType speakerName : speakerGroups) {
                SpeakerSetting speakerSetting = settings.getSpeakerSettings().get(speakerName);
                if (speakerSetting != null) {
                    addSizedCell(speakerSetting.getText(), narrowWidth, Gravity.LEFT, R.color.clear);
                }
            }

            // The crossover column prints getCurrentIndex as an integer with an Hz suffix, so a
            // value of 80 shows as 80Hz.
            addSizedCell(String.format(Locale.getDefault(), "%dHz", settings.getCurrentIndex()), narrowWidth, Gravity.LEFT, R.color.clear);
        }
    }
}
