package com.obmelio.jp.newremote.view.settings;

import com.obmelio.jp.newremote.view.widget.CustomSwitch;

class CastSwitchListener implements CustomSwitch.CustomSwitchListener {
    final GoogleCastSettingActivity activity;

    CastSwitchListener(GoogleCastSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CustomSwitch customSwitch, boolean b) {
        if (this.activity.timerHandler != null) {
            this.activity.timerHandler.cancel(0);
        }
        if (this.activity.zone != null && b != this.activity.zone.getHost().getTunerControl().isCastEnabled()) {
            this.activity.zone.getHost().getTunerControl().setCastEnabled(b);
            this.activity.timerHandler.schedule(0, 3000, new CastSwitchRefreshTask(this, customSwitch));
        }
    }
}
