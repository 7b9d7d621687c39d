/*
 * Button handler that sets the sleep timer popup's timer to 0 and then dismisses the popup.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

class ZeroVolumeListener implements View.OnClickListener {
    final SleepTimerPopup volume;

    ZeroVolumeListener(SleepTimerPopup volume) {
        this.volume = volume;
    }

    @Override
    public void onClick(View v) {
        volume.setTimer(0);
        volume.dismiss();
    }
}
