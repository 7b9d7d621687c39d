/*
 * A titled on/off switch row tied to one zone. The item keeps its own checked flag. createView
 * applies that flag to the inflated CustomSwitch, and user toggles update it through
 * SwitchCheckedListener. A ToggleListener set with setChangeListener is told only when the flag
 * actually changes. While attached, the item listens to the zone and re-tints the switch's on
 * image with the room colour.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.CustomSwitch;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

public class ToggleSwitchItem extends InflatedPanel implements Zone.Listener {
    private String title;
    private boolean checked;
    private CustomSwitch toggleSwitch;
    private ToggleListener changeListener;
    private Zone model;

    ToggleSwitchItem(Context context, Zone zone, String s, boolean isChecked) {
        super(context);
        model = zone;
        title = s;
        checked = isChecked;
    }

    /**
     * Always pushes the value to the switch, but calls changeListener only when it differs from
     * the stored flag, so repeated calls with the same value are silent. toggleSwitch is used
     * without a check, so createView must have run first.
     */
    void setChecked(boolean isChecked) {
        toggleSwitch.setChecked(isChecked);

        if (isChecked != checked) {
            checked = isChecked;

            if (changeListener != null) changeListener.onToggled(checked);
        }
    }

    @Override
    protected void onAttached(View view) {
        model.addListener(this);

        // Re-applies the stored flag to the switch on attach; the value is unchanged, so no
        // listener is called.
        setChecked(checked);
    }

    @Override
    public void onReady(Zone zone) {
    }

    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        switch (change) {
            case ROOM_COLOR:
                // Skipped until createView has set toggleSwitch.
                if (toggleSwitch != null) {
                    Drawable coloredDrawable = ResourceUtils.getColoredDrawable(model.getRoomColor(), "cmn_switch_on");
                    toggleSwitch.setOnDrawable(coloredDrawable);
                }
                break;
        }
    }

    public void setChangeListener(ToggleListener listener) {
        changeListener = listener;
    }

    @Override
    protected void onDetached(View view) {
        model.removeListener(this);
    }

    @Override
    public View createView() {
        View localView = this.inflateLayout(R.layout.layout_remote_ri_switch);
        this.toggleSwitch = localView.findViewById(R.id.ri_switch);
        // Set without animation so that the initial state shows at once.
        this.toggleSwitch.setCheckedNoAnimation(checked);
        Drawable coloredDrawable = ResourceUtils.getColoredDrawable(this.model.getRoomColor(), "cmn_switch_on");
        this.toggleSwitch.setOnDrawable(coloredDrawable);
        this.toggleSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(this));
        TextView textView = localView.findViewById(R.id.title_label);
        textView.setText(title);
        setChecked(checked);
        return localView;
    }

    boolean isCheckedValue() {
        return checked;
    }

    public interface ToggleListener {
        void onToggled(boolean isChecked);
    }
}
