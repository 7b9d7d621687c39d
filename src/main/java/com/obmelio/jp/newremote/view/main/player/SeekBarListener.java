/*
 * Connects the seek bar to playback. While dragging, the time label previews the slider value as
 * formatted time. On release, playback seeks to the user's chosen value and the status poll
 * restarts.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.widget.SeekBarBase;

class SeekBarListener implements SeekBarBase.SliderListener {
    final UpnpPlaybackView2 owner;

    SeekBarListener(UpnpPlaybackView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(int value) {
        owner.timeLabel.setText(owner.playbackControl.formatTime(value));
    }

    @Override
    public void onTrackingStarted() {
    }

    @Override
    public void onTrackingStopped() {
        owner.playbackControl.seekTo(owner.seekBar.getUserValue());
        // Stopping before starting cancels any running timer, because startStatusPoll overwrites
        // the field without cancelling it.
        owner.stopStatusPoll();
        owner.startStatusPoll();
    }

}
