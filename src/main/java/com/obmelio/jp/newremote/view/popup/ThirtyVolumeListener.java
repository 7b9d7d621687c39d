/*
 * Button handler that sets the sleep timer popup's timer to 30 and then dismisses the popup.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class ThirtyVolumeListener implements View.OnClickListener {
    final SleepTimerPopup volume;

    ThirtyVolumeListener(SleepTimerPopup volume) {
        this.volume = volume;
    }

    @Override
    public void onClick(View v) {
        volume.setTimer(30);
        volume.dismiss();
    }
}
