/*
 * Timer task that lowers the equalizer label's shared alpha by 0.0390625 per tick. Starting from
 * 1.0, the 26th tick reaches zero or below; alpha is then clamped to 0 and the fade timer is
 * cancelled.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.util.LogUtil.LogTags;

class FadeOutTask implements Runnable {

    final EqualizerController owner;

    FadeOutTask(EqualizerController me) {
        this.owner = me;
    }

    @Override
    public void run() {
        owner.alpha -= 0.0390625f;
        LogTags.dbgLogger.log("ALPHA = " + owner.alpha);
        owner.freqLabel.setAlpha(owner.alpha);
        if (owner.alpha <= 0.0f) {
            owner.alpha = 0.0f;
            owner.freqLabel.setAlpha(owner.alpha);
            owner.fadeTimer.cancel(0);
        }
    }
}
