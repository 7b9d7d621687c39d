/*
 * On/off cell for upsampling: on writes UP8X and off writes UP1X. It shows as checked only for
 * UP8X, so any other mode reads as off. refresh enables the cell when the device has no upsampling
 * limit or tone direct is off.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

public class UpSamplingPanel extends SwitchCell {

    UpSamplingPanel(final Context context, final Zone settings) {
        super(context, settings);
    }

    @Override
    void setOn(final boolean enabled) {
        this.deviceState
            .setUpsampling(enabled ? Zone.UpsamplingMode.UP8X : Zone.UpsamplingMode.UP1X);
    }

    @Override
    boolean isChecked() {
        return this.deviceState.getUpsampling() == Zone.UpsamplingMode.UP8X;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getStringById(R.string.upSampling);
    }

    @Override
    public void refresh() {
        // On a device with the limit, the switch is active only while tone direct is off.
        super.setActive(!this.deviceState.getHost().getDeviceInfo().hasUpsamplingLimit()
            || !this.deviceState.isToneDirect());
        super.refresh();
    }

}
