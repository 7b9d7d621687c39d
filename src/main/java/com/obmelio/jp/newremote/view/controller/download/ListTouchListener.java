/*
 * Touch listener on the history list that dismisses the hint when a touch ends or is cancelled. It
 * returns false, so the list still handles every event itself.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {
    final HistoryListController owner;

    ListTouchListener(HistoryListController instance) {
        owner = instance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            owner.viewManager.dismiss();
        }

        return false;
    }
}
