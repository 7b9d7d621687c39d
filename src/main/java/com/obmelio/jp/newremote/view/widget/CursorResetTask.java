/*
 * Runnable that, when run, calls onRepeat on the CursorView it was built with.
 */
package com.obmelio.jp.newremote.view.widget;

class CursorResetTask implements Runnable {
    final CursorView cursor;

    CursorResetTask(CursorView cursor) {
        this.cursor = cursor;
    }

    @Override
    public void run() {
        cursor.onRepeat();
    }
}
