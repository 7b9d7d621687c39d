/*
 * Click handler that passes the owner's context and playback model to
 * NetUsbCell.showDeleteAllDialog on every click, ignoring the clicked view.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final NetUsbListView owner;

    ActionClickListener(final NetUsbListView owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View view) {

        NetUsbCell.showDeleteAllDialog(owner.getContext(), owner.playbackModel);
    }
}
