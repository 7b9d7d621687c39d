/*
 * Listener for a notice-body fetch. When text arrives, it stores in the manager the state it was
 * created with and the text, then tells the host the update information changed; an empty result
 * leaves the manager untouched.
 */
package com.obmelio.jp.newremote.update;

import com.obmelio.jp.newremote.audio.RemoteController;

class FetchCallback implements NoticeManager.NoticeListener {
    final NoticeManager manager;
    final NoticeManager.NoticeState state;

    FetchCallback(NoticeManager manager, NoticeManager.NoticeState state) {
        this.manager = manager;
        this.state = state;
    }

    @Override
    public void onEmpty() {}

    @Override
    public void onLoaded(String text) {
        // The state is written only once text exists, so a fetch that fails or comes back empty
        // never shows Have or ShouldShow without a text.
        this.manager.state = this.state;
        this.manager.text = text;
        this.manager.host.notifyChange(RemoteController.Change.UPDATE_INFORMATION);
    }
}
