/*
 * Placeholder step shown while the speaker configuration is being changed on the device. When the
 * device reports leaving its Dirac measurement UI, the screen navigates back to CONFIG_CHECK.
 * Unlike the other screens here, onHide clears loading, and a pause restarts the flow with false.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

final class SpeakerSetupScreen extends DiracMeasurementView {
    SpeakerSetupScreen(Activity activity, MeasurementHost host,
                                               Zone device, DiracMeasurementController controller) {
        super(MeasurementStep.CONFIG_CHANGING, activity, host, device, controller);
    }

    @Override
    protected boolean onDeviceUiStateChanged(RemoteController.DeviceUi oldUi) {
        if (oldUi == RemoteController.DeviceUi.DEVICE_UI_DIRAC_MEASUREMENT) {
            navigateTo(MeasurementStep.CONFIG_CHECK, false);
            // Returning true marks the change as handled, so the superclass does not process it.
            return true;
        }
        return super.onDeviceUiStateChanged(oldUi);
    }

    @Override
    public View createView() {
        return inflateLayout(R.layout.layout_dirac_measurement_sp_setup);
    }

    @Override
    public void onHide() {
        super.onHide();
        setLoading(false);
    }

    @Override
    protected void onPaused() {
        super.onPaused();
        restart(false);
    }
}
