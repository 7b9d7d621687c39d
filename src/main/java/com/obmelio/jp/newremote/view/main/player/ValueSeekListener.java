/*
 * Seek-bar listener that previews the dragged position as formatted time and sends a single seekTo
 * when the drag ends.
 */
package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.widget.SeekBarBase.SliderListener;

class ValueSeekListener implements SliderListener {
    final NetusbPlaybackView host;

    ValueSeekListener(NetusbPlaybackView host) {
        this.host = host;
    }

    @Override
    public void onTrackingStarted() {

    }

    @Override
    public void onValueChanged(int newVal) {
        // Only the time label changes while dragging; no seek is sent yet.
        host.timeLabel.setText(host.playbackManager.formatTime(newVal));
    }

    @Override
    public void onTrackingStopped() {
        // Uses the bar's user value at release, so intermediate positions are not sent.
        host.playbackManager.seekTo( host.seekBar.getUserValue());
    }
}
