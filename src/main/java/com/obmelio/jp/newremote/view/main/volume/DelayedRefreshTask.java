/*
 * Redraws the slider's mute icon from the callback's current mute state when the scheduler runs it
 * after a mute tap.
 */
package com.obmelio.jp.newremote.view.main.volume;

class DelayedRefreshTask implements Runnable {
    final MuteClickListener listener;

    DelayedRefreshTask(MuteClickListener muteClickListener) {
        this.listener = muteClickListener;
    }

    @Override
    public void run() {
        listener.slider.updateMuteIcon(listener.slider.callback.getMuteState());
    }
}
