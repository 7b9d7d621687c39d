/*
 * Handles a tap on the slider's mute button. It logs the selection, asks the callback to mute or
 * unmute, redraws the icon at once and schedules a later icon refresh through the slider's shared
 * scheduler.
 */
package com.obmelio.jp.newremote.view.main.volume;

import android.view.View;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.b.group.OutputChannel;

class MuteClickListener implements View.OnClickListener {
    final VolumeSliderView slider;

    MuteClickListener(VolumeSliderView volumeSliderView) {
        this.slider = volumeSliderView;
    }

    @Override
    public void onClick(View v) {
        OutputChannel.MuteState muteState = slider.callback.getMuteState();
        AnalyticsTracker.getInstance().getAudioConfig().trackSelection("mute");
        // Partial or all-off becomes a mute request; ALL_MUTE_ON, or any other state, becomes an
        // unmute request.
        boolean newMuteState = muteState == OutputChannel.MuteState.PARTIAL_MUTE || muteState == OutputChannel.MuteState.ALL_MUTE_OFF;
        slider.callback.setMuted(newMuteState);
        slider.updateMuteIcon(muteState);
        // Key 0 matches scheduler.cancel(0) in VolumeSliderView.onChanged, so a MUTE change that
        // arrives first drops this pending refresh.
        slider.scheduler.scheduleOnce(0, 3000, new DelayedRefreshTask(this));
    }
}
