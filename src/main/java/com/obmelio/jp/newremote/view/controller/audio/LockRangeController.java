/*
 * Builds the lock-range row with seven buttons and keeps their labels in step with the zone's lock
 * range. createView inflates the layout, pairs each index 0 to 6 with its label, wires a click
 * listener that writes that index to the zone, and then calls refresh. refresh marks selected the
 * label whose index equals the zone's current lock range.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

public class LockRangeController extends AudioItemView {

    /**
     * Package-visible so LockRangeButtonListener can write the chosen range to it.
     */
    Zone device;
    /**
     * Built in createView, so refresh needs createView to have run first.
     */
    private List<RangeItem> rangeItems;
    /**
     * Ties a range index to its button and label view ids; the index is the value sent to the
     * zone.
     */
    class RangeButton {
        final int index;
        final int buttonId;
        final int labelId;
        RangeButton(int index, int buttonId, int labelId) {
            this.index = index;
            this.buttonId = buttonId;
            this.labelId = labelId;
        }
    }
    LockRangeController(Context activity, Zone zone) {
        super(activity);
        this.device = zone;
    }
    @Override
    public View createView() {
       
        // Array slot and index match, so slot 0 holds range 0 and slot 6 holds range 6.
        RangeButton[] rangeButtons = new RangeButton[7];
        rangeButtons[0] = new RangeButton(0, R.id.range1_button, R.id.range1_label);
        rangeButtons[1] = new RangeButton(1, R.id.range2_button, R.id.range2_label);
        rangeButtons[2] = new RangeButton(2, R.id.range3_button, R.id.range3_label);
        rangeButtons[3] = new RangeButton(3, R.id.range4_button, R.id.range4_label);
        rangeButtons[4] = new RangeButton(4, R.id.range5_button, R.id.range5_label);
        rangeButtons[5] = new RangeButton(5, R.id.range6_button, R.id.range6_label);
        rangeButtons[6] = new RangeButton(6, R.id.range7_button, R.id.range7_label);
        
        int layout;
        layout = R.layout.layout_audio_lock_range_adjust;

        View rootView = inflateLayout(layout);
        TextView lbl = (TextView) rootView.findViewById(R.id.title_label);
        lbl.setText(getTitle());

        ImageView hintIcon = (ImageView) rootView.findViewById(R.id.hint_icon);
        // Without a callback the hint icon keeps its layout visibility and gets no listener.
        if (callback != null) {
            hintIcon.setVisibility(View.VISIBLE);
            hintIcon.setOnClickListener(new LockRangeHintClickListener(this));
        }

        this.rangeItems = new ArrayList<RangeItem>();

        for (RangeButton item : rangeButtons) {
            RangeItem rangeItem = new RangeItem(item.index, (TextView) rootView.findViewById(item.labelId));
            this.rangeItems.add(rangeItem);

            View btn = rootView.findViewById(item.buttonId);
            btn.setOnClickListener(new LockRangeButtonListener(this, item));
        }

        refresh();
        return rootView;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getStringById(R.string.lockRangeAdjust);
    }

    @Override
    public void refresh() {
        for (RangeItem item : this.rangeItems) {
            // Example: lock range 3 selects range4_label and deselects the other six; a value
            // outside 0 to 6 leaves every label deselected.
            if (this.device.getLockRange() == item.index) {
                item.label.setSelected(true);
            } else {
                item.label.setSelected(false);
            }
        }
    }


    private class RangeItem {
        final int index;
        final TextView label;

        RangeItem(int index, TextView label) {
            this.index = index;
            this.label = label;
        }
    }
}
