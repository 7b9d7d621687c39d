/*
 * Links slider drags to the SeekController's phase. A drag start moves it to TIME_TRACK, value
 * changes then show the slider's user value as elapsed text, and release passes control to
 * endSeek(false).
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.widget.SeekBarBase;

class ScrubListener implements SeekBarBase.SliderListener {

    ScrubListener(SeekController player) {
        seek = player;
    }

    @Override
    public void onTrackingStarted() {
        // A pending SEEK_WAIT is cancelled on timer slot 1 so the drag can take over; other
        // phases, such as a fast seek, keep tracking from starting.
        if (seek.seekPhase == SeekController.SeekPhase.SEEK_WAIT) {
            seek.timer.cancel(1);
            seek.seekPhase = SeekController.SeekPhase.NONE;
        }
        if (seek.seekPhase == SeekController.SeekPhase.NONE) {
            seek.seekPhase = SeekController.SeekPhase.TIME_TRACK;
        }
    }

    @Override
    public void onValueChanged(int scrubNum) {
        if (seek.seekPhase == SeekController.SeekPhase.TIME_TRACK) {
            seek.elapsedText.setText(seek.getElapsedString(seek.seekSlider.getUserValue()));
        }
    }

    @Override
    public void onTrackingStopped() {
        seek.endSeek(false);
    }

    private final SeekController seek;
}
