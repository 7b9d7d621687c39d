/*
 * Runnable that, when run, calls onRepeat on the CursorView it holds.
 */
package com.obmelio.jp.newremote.view.widget;

class CursorPollTask implements Runnable {
    final CursorView cursor;

    CursorPollTask(CursorView cursor) {
        this.cursor = cursor;
    }

    @Override
    public void run() {
        cursor.onRepeat();
    }
}
