/*
 * Turns the text of a contents download into the owner's contents and task status, then tells the
 * remote controller that EONKYO_CONTENTS changed. Both callbacks leave everything untouched while
 * the owner's task state is READY.
 */
package com.obmelio.jp.newremote.library;

import java.util.List;

import com.obmelio.jp.newremote.audio.RemoteController;

class ContentsCallback implements ContentLoader.ContentCallback {
    ContentsCallback(ContentStatusManager owner_) {
        owner = owner_;
    }

    @Override
    public void onError() {
        // In the READY state the failure is dropped, with no status change and no notification.
        if (owner.taskStatus.getState() != ContentStatusManager.TaskStatus.TaskState.READY) {
            owner.contents = null;
            owner.taskStatus = new ContentStatusManager.TaskStatus(ContentStatusManager.TaskStatus.TaskState.ERROR,
                    ContentStatusManager.TaskStatus.TaskError.NETWORK_ERR);
            owner.remote.notifyChange(RemoteController.Change.EONKYO_CONTENTS);
        }
    }

    @Override
    public void onSuccess(String data) {
        if (owner.taskStatus.getState() != ContentStatusManager.TaskStatus.TaskState.READY) {
            // The parser returns null both when the XML fails to parse and when it holds no file
            // entries, so an empty list also ends in the error branch.
            List<DownloadItem> downloadingList = DownloadListParser.parse(data);
            if (downloadingList != null) {

                owner.contents = new DownloadGroups(downloadingList);
                owner.taskStatus = new ContentStatusManager.TaskStatus(ContentStatusManager.TaskStatus.TaskState.COMPLETE,
                        ContentStatusManager.TaskStatus.TaskError.NO_ERROR);
            } else {
                owner.contents = null;
                owner.taskStatus = new ContentStatusManager.TaskStatus(ContentStatusManager.TaskStatus.TaskState.ERROR,
                        ContentStatusManager.TaskStatus.TaskError.NETWORK_ERR);
            }

            // Notify the UI that the status has changed
            owner.remote.notifyChange(RemoteController.Change.EONKYO_CONTENTS);
        }
    }
    final ContentStatusManager owner;
}
