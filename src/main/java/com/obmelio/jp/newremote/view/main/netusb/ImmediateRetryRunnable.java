/*
 * Task that sends an NLT query to the owner's host and increments the owner's reloadCount, which
 * it shares with DelayedRetryRunnable; once the count exceeds 3 it calls reloadList.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

class ImmediateRetryRunnable implements Runnable {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final NetUsbListView owner;

    ImmediateRetryRunnable(final NetUsbListView owner) {
        super();
        this.owner = owner;
    }

    public void run() {

        owner.appState.getHost().queryCommand(MessageType.NLT);

        owner.reloadCount++;
        if (owner.reloadCount > 3) {
            // 3回を超えたら再読み込みする
            owner.reloadList();
        }
    }
}
