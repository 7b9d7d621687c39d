/*
 * Touch listener that turns a press on a CD player key into a seek on the CdPlayerView:
 * ACTION_DOWN starts it with startSeek(true), and a lift or a cancel stops it.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.MotionEvent;
import android.view.View;

class ForwardTouchListener implements View.OnTouchListener {
    final CdPlayerView host;

    ForwardTouchListener(CdPlayerView host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                host.startSeek(true);
                break;
            case MotionEvent.ACTION_UP:
                host.stopSeek(false);
                break;
            // A cancel passes true to stopSeek, while a normal lift passes false.
            case MotionEvent.ACTION_CANCEL:
                host.stopSeek(true);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the key's own touch and click handling
        // still runs.
        return false;
    }
}
