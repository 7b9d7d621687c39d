/*
 * Click handler that asks its SeekController to stop playback through stopPlayback; the tapped
 * view is not examined.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.View;

class CdStopClickListener implements View.OnClickListener {
    final SeekController host;

    CdStopClickListener(SeekController host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.stopPlayback();
    }
}
