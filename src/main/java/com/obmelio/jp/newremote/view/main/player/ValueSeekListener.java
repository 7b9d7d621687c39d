package com.obmelio.jp.newremote.view.main.player;

import com.obmelio.jp.newremote.view.widget.SeekBarBase.SliderListener;

class ValueSeekListener implements SliderListener {
    final NetusbPlaybackView host;

    ValueSeekListener(NetusbPlaybackView host) {
        this.host = host;
    }

    @Override
    public void onSeekStart() {

    }

    @Override
    public void onProgressChanged(int newVal) {
        host.timeLabel.setText(host.playbackManager.formatTime(newVal));
    }

    @Override
    public void onSeekEnd() {
        host.playbackManager.seekTo( host.seekBar.getUserValue());
    }
}
