/*
 * Opens the manual IP screen when the hint screen's button is tapped, sliding it in from the
 * bottom while the hint fades. The tap does nothing while the device manager reports standby; the
 * check runs at tap time, independent of the button's enabled state.
 */
package com.obmelio.jp.newremote.view.manualip;

import android.content.Intent;
import android.view.View;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.pioneer.pioneerremote.R;

class DeviceFoundHintClickListener implements View.OnClickListener {
    final DeviceFoundHintActivity activity;

    DeviceFoundHintClickListener(DeviceFoundHintActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        if (!DeviceManager.getInstance().isStandby()) {
            Intent intent = new Intent(activity, ManualIpActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        }
    }
}
