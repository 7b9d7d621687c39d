/*
 * Panel shown while a zone's UPnP device is sought: attaching starts a repeating DeviceSearchTask,
 * which stops the timer itself once connected, and detaching stops it if it is still running. The
 * timer field is shared with that task.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.pioneer.pioneerremote.R;

class DeviceSearchView extends UpnpSelectableView {
    TimerScheduler timer;
    final Zone device;

    DeviceSearchView(Context context, Zone device) {
        super(context, null);
        this.device = device;
    }

    @Override
    protected void onAttached(View owner) {
        this.timer = new TimerScheduler(new Handler(), 1);
        this.timer.scheduleRepeating(0, 0, 1000, new DeviceSearchTask(this));
    }

    @Override
    protected void onDetached(View owner) {
        // The field is null when the task already stopped the timer after connecting.
        if (this.timer != null) {
            this.timer.cancelAll();
            this.timer = null;
        }
    }

    @Override
    public View createView() {
        return inflateLayout(R.layout.layout_upnp_device_search);
    }
}
