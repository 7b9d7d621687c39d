/*
 * Fragment shown while the device is off, offering a single power-on button. onAppReady picks the
 * active device and creates a timer scheduler. The button's click listener then disables the
 * button, schedules its reset through that scheduler and sends power on. onPause cancels pending
 * timers and drops the scheduler until the next onAppReady.
 */
package com.obmelio.jp.newremote.view.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.pioneer.pioneerremote.R;

public class PowerOffFragment extends BaseFragment {
    protected Zone device;

    TimerScheduler powerController;

    ImageButton powerOnButton;

    /**
     * No-op when no active device was found; otherwise it sends the power command and records the
     * new state with analytics.
     */
    void setPowerOn(boolean on) {
        if (null !=device) {
            device.getRemoteControl().setPower(on);

            AnalyticsTracker.getInstance().trackPowerState(on);
        }
    }

    @Override
    public void onPause() {
        if (null!=powerController) {
            powerController.cancelAll();
            powerController=null;
        }

        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cp_power_off, container, false);
    }

    @Override
    protected void onViewReady(View view, Bundle savedState) {
        powerOnButton=(ImageButton)view.findViewById(R.id.power_on_button);
        powerOnButton.setOnClickListener(new PowerOnClickListener(this));
    }

    @Override
    protected void onAppReady() {
        device= DeviceManager.getInstance().getActiveDevice();
        powerController=new TimerScheduler(new Handler(), 1);
    }
}
