/*
 * Base for setting rows with an on/off switch. Subclasses supply isChecked, which reads the
 * current state, and setOn, which applies a new one. createView builds the row and wires
 * SwitchChangeListener; refresh syncs the switch with isChecked. Slot 0 of the shared timer holds
 * the delayed re-check from SwitchChangeListener, which refresh and onDetached cancel. The nest
 * frame lets other cells be placed inside this row.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.CustomSwitch;
import com.obmelio.pioneer.pioneerremote.R;

public abstract class SwitchCell extends AudioItemView {
    protected Zone deviceState;

    private LinearLayout nestFrame;
    protected TextView titleLabel;
    protected ImageView hintIcon;
    protected CustomSwitch switchView;

    TimerScheduler timer;

    protected SwitchCell(Context context, Zone state) {
        super(context);
        deviceState = state;
        timer = new TimerScheduler(new Handler(), 1);
    }

    @Override
    protected void onAttached(View view) {
    }

    /**
     * Does nothing until createView has set the views. INVISIBLE hides the switch and hint icon
     * but keeps their space, so inactive rows keep their layout. The hint icon is touched only
     * when a callback exists.
     */
    protected void setActive(boolean active) {
        if (titleLabel == null || hintIcon == null || switchView == null)
            return;

        if (active) {
            titleLabel.setTextColor(ResourceUtils.getColor2(R.color.Text_010));
            if (callback != null)
                hintIcon.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.VISIBLE);
            switchView.setEnabled(true);
        } else {
            titleLabel.setTextColor(ResourceUtils.getColor2(R.color.Text_067));
            if (callback != null)
                hintIcon.setVisibility(View.INVISIBLE);
            switchView.setVisibility(View.INVISIBLE);
            switchView.setEnabled(false);
        }
    }

    @Override
    protected void onDetached(View view) {
        // Drops any pending re-check so it cannot run against a detached row.
        timer.cancelAll();
    }

    abstract boolean isChecked();

    abstract void setOn(boolean on);

    @Override
    public View createView() {
        View view = inflateLayout(R.layout.layout_audio_switch_cell);

        nestFrame = (LinearLayout) view.findViewById(R.id.nest_frame);
        titleLabel = (TextView) view.findViewById(R.id.title_label);
        titleLabel.setText(getTitle());
        hintIcon = (ImageView) view.findViewById(R.id.hint_icon);
        if (callback != null) {
            hintIcon.setVisibility(View.VISIBLE);
            hintIcon.setOnClickListener(new CellClickListener(this));
        }

        switchView = (CustomSwitch) view.findViewById(R.id.setting_switch);
        // Sets the initial state without animation. The refresh call below then cancels any stale
        // re-check left from an earlier view.
        switchView.setCheckedNoAnimation(isChecked());
        // a sub zone uses the main zone's colour
        int roomColor = (deviceState.getRemoteControl().isSlave() ? deviceState.getRemoteControl().getMasterDevice() : deviceState).getRoomColor();
        switchView.setOnDrawable(ResourceUtils.getColoredDrawable(roomColor, "cmn_switch_on"));
        switchView.setOnCheckedChangeListener(new SwitchChangeListener(this));
        refresh();

        return view;
    }

    @Override
    public void refresh() {
        // Fresh state has arrived, so the pending 3000 ms re-check is no longer needed. switchView
        // exists only after createView.
        timer.cancel(0);
        switchView.setChecked(isChecked());
    }

    /**
     * Null until createView has run.
     */
    public LinearLayout getNestFrame() {
        return nestFrame;
    }
}
