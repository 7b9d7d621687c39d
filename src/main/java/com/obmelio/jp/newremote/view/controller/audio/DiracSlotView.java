/*
 * Row with four choice buttons, OFF and Dirac filter slots 1 to 3, built on SelectCell. createView
 * sets the labels and one click listener per button, then calls refresh. refresh reads the slot
 * controller from the zone's host to mark the selected label and to disable slots that are not
 * enabled. refresh uses slotLabels, which createView sets, so createView must run before any
 * refresh.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.dirac.DiracSlotController;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * Dirac フィルタースロットの選択 (OFF / スロット 1-3)
 */
public class DiracSlotView extends AudioItemView {

    Zone device;

    private TextView[] slotLabels;

    DiracSlotView(final Context context, final Zone device) {
        super(context);
        this.device = device;
    }

    @Override
    public View createView() {
        View layout = inflateLayout(R.layout.layout_audio_select_cell);

        TextView titleLabel = (TextView) layout.findViewById(R.id.title_label);
        titleLabel.setText(getTitle());
        ImageView hintIcon = (ImageView) layout.findViewById(R.id.hint_icon);
        // The hint icon is shown only when a callback was set before createView runs.
        if (this.callback != null) {
            hintIcon.setVisibility(View.VISIBLE);
            hintIcon.setOnClickListener(new ActionClickListener(this));
        }

        this.slotLabels = SelectCell.bind(layout, new String[] {"OFF",
                ResourceUtils.getFormattedString(R.string.dirac_slot, "1"),
                ResourceUtils.getFormattedString(R.string.dirac_slot, "2"),
                ResourceUtils.getFormattedString(R.string.dirac_slot, "3")});
        // Each of the four buttons gets its own listener built with this row. They are attached by
        // index, in the same order as the labels bound above.
        layout.findViewById(SelectCell.BUTTONS[0]).setOnClickListener(new MinusChannelClickListener(this));
        layout.findViewById(SelectCell.BUTTONS[1]).setOnClickListener(new ChannelOffClickListener(this));
        layout.findViewById(SelectCell.BUTTONS[2]).setOnClickListener(new ChannelOneClickListener(this));
        layout.findViewById(SelectCell.BUTTONS[3]).setOnClickListener(new ChannelTwoClickListener(this));

        refresh();
        return layout;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getStringById(R.string.diracFilterControl);
    }

    @Override
    public void refresh() {
        DiracSlotController slots = this.device.getHost().getPictureControl();
        // Without a controller the labels keep whatever state they already have.
        if (slots == null) {
            return;
        }
        // label 0 is OFF (slot -1), label i is slot i - 1
        for (int i = 0; i < this.slotLabels.length; i++) {
            // For example, a selected slot of 1 selects label 2, and a selected slot of -1 selects
            // OFF. OFF stays enabled whatever the controller reports.
            this.slotLabels[i].setSelected(slots.getSelectedSlot() == i - 1);
            this.slotLabels[i].setEnabled(i == 0 || slots.isSlotEnabled(i - 1));
        }
    }

}
