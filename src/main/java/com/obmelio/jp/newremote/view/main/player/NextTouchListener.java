/*
 * Touch listener that maps a press and release on a NetusbPlaybackView key to beginSeek(false) and
 * then endSeek; it differs from PrevTouchListener only in the flags it passes.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.MotionEvent;
import android.view.View;

class NextTouchListener implements View.OnTouchListener {
    final NetusbPlaybackView host;

    NextTouchListener(NetusbPlaybackView host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                host.beginSeek(false);
                break;
            // Lift and cancel differ only in endSeek's first flag, true on a lift and false on a
            // cancel; the second flag is always true here.
            case MotionEvent.ACTION_UP:
                host.endSeek(true, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                host.endSeek(false, true);
                break;
            default:
                break;
        }
        // Returning false lets the key's own touch and click handling run as well.
        return false;
    }
}
