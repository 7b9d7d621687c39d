/*
 * Click handler that calls runCommand on the owner's playback model for every click, whichever
 * view was clicked.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class CommandClickListener implements View.OnClickListener {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final NetUsbListView owner;

    CommandClickListener(final NetUsbListView owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View view) {

        owner.playbackModel.runCommand();
    }
}
