/*
 * Runnable that, when run, calls onCancel on the CursorView it holds.
 */
package com.obmelio.jp.newremote.view.widget;

class CursorRefreshTask implements Runnable {
    final CursorView cursor;

    CursorRefreshTask(CursorView cursor) {
        this.cursor = cursor;
    }

    @Override
    public void run() {
        cursor.onCancel();
    }
}
