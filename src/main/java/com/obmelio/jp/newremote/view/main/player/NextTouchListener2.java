/*
 * Turns a press on the next button into a seek on the now-playing panel through its static
 * helpers. A press begins the seek with true, a release ends it with (true, true), and a cancelled
 * gesture ends it with (false, true).
 */
package com.obmelio.jp.newremote.view.main.player;

import android.view.MotionEvent;
import android.view.View;

class NextTouchListener2 implements View.OnTouchListener {
    final NowPlayingPanel host;

    NextTouchListener2(NowPlayingPanel host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                NowPlayingPanel.beginSeekOf(host, true);
                break;
            case MotionEvent.ACTION_UP:
                NowPlayingPanel.endSeekOf(host, true, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                NowPlayingPanel.endSeekOf(host, false, true);
                break;
            default:
                break;
        }
        // Returns false on every event, so the view's own touch handling still runs.
        return false;
    }
}
