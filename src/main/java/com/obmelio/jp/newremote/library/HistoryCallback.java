package com.obmelio.jp.newremote.library;

import com.obmelio.jp.newremote.audio.RemoteController;

class HistoryCallback implements ContentLoader.ContentCallback {
    HistoryCallback(ContentStatusManager owner_) {
        owner = owner_;
    }

    @Override
    public void onError() {

        // Ignore the failure while the history state is READY
        if (owner.historyState != ContentStatusManager.HistoryState.READY) {
            // Mark the history state has having an error since the request for
            // it failed
            owner.historyState = ContentStatusManager.HistoryState.ERROR;
            owner.remote.notifyChange(RemoteController.Change.EONKYO_HISTORY);
        }
    }

    @Override
    public void onSuccess(String data) {

        // While historyState is READY the result is dropped and nothing is notified.
        if (owner.historyState != ContentStatusManager.HistoryState.READY) {
            owner.history = DownloadListParser.parse(data);

            // A null parse result covers malformed XML and an empty list; both mark the history as
            // ERROR.
            if (owner.history == null) {
                owner.historyState = ContentStatusManager.HistoryState.ERROR;
            } else {
                owner.historyState = ContentStatusManager.HistoryState.COMPLETE;
            }
            owner.remote.notifyChange(RemoteController.Change.EONKYO_HISTORY);
        }
    }

    final ContentStatusManager owner;
}
