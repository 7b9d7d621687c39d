/*
 * Repeating task, scheduled by ListEventCallback in deleting mode, that sends an NLT query to the
 * host and counts attempts in the outer list view's reloadCount.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

class DelayedRetryRunnable implements Runnable {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final ListEventCallback owner;

    DelayedRetryRunnable(final ListEventCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {

        owner.owner.appState.getHost().queryCommand(MessageType.NLT);
        // The count is reset to 0 before scheduling, so reloadList is first called on the fourth
        // run, when the count reaches 4.
        ++owner.owner.reloadCount;
        if (owner.owner.reloadCount > 3) {
            // 3回を超えたら再読み込みする
            owner.owner.reloadList();
        }
    }
}
