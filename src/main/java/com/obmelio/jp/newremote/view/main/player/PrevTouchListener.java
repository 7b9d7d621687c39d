/*
 * Touch listener that maps a press and release on a NetusbPlaybackView key to beginSeek(true) and
 * then endSeek; it mirrors NextTouchListener except for the flags.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.MotionEvent;
import android.view.View;

class PrevTouchListener implements View.OnTouchListener {
    final NetusbPlaybackView host;

    PrevTouchListener(NetusbPlaybackView host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                host.beginSeek(true);
                break;
            case MotionEvent.ACTION_UP:
                // Lift and cancel differ only in endSeek's first flag, true on a lift and false on
                // a cancel; the second flag is always false here.
                host.endSeek(true, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                host.endSeek(false, false);
                break;
            default:
                break;
        }
        // Returning false leaves the event to the key's own touch and click handling.
        return false;
    }
}
