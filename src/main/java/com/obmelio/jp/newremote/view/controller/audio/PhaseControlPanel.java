/*
 * On/off cell for phase control: the switch writes ON or OFF to the zone's phase control mode, and
 * the checked state is read back from it. refresh enables the cell only when the zone has no
 * remote control or its role is NEUTRAL.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

public class PhaseControlPanel extends SwitchCell {

    PhaseControlPanel(final Context context, final Zone settings) {
        super(context, settings);
    }

    @Override
    void setOn(final boolean enabled) {
        this.deviceState.setPhaseControlMode(enabled ? Zone.ToggleMode.ON : Zone.ToggleMode.OFF);
    }

    @Override
    boolean isChecked() {
        return this.deviceState.getPhaseControlMode() == Zone.ToggleMode.ON;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getStringById(R.string.phaseControl);
    }

    @Override
    public void refresh() {
        // The null test comes first, so getRole is only reached when a remote control exists.
        super.setActive(this.deviceState.getRemoteControl() == null
            || this.deviceState.getRemoteControl().getRole() == DeviceGroupInfo.ConnectionStatus.NEUTRAL);
        super.refresh();
    }

}
