/*
 * Task that makes the owner's indicator view visible unless indicatorVisible is already set; it
 * never hides the view.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class ShowListRunnable implements Runnable {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final NetUsbListView owner;

    ShowListRunnable(final NetUsbListView owner) {
        super();
        this.owner = owner;
    }

    public void run() {

        if (!owner.indicatorVisible) {
            owner.indicatorView.setVisibility(View.VISIBLE);
        }
    }
}
