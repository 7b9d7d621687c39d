/*
 * Drag-delete callbacks for the list view. onDragStarted removes the item from the local list
 * model and adjusts the list UI. onDeleteConfirmed asks the playback model to delete that
 * position.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import com.obmelio.jp.newremote.control.MediaQueue;

class ListEventCallback implements DragDeleteHelper.DragDeleteListener {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final NetUsbListView owner;

    ListEventCallback(final NetUsbListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onDragStarted(int position) {

        // In deleting mode the shared reloadCount is reset and a DelayedRetryRunnable is scheduled
        // to re-query the host; otherwise only the reorder marks are updated.
        if (owner.dragController.isDeleting()) {

            owner.reloadCount = 0;
            owner.taskScheduler.scheduleRepeating(2, 1000, 1000, new DelayedRetryRunnable(this));
        }
        else {

            owner.updateReorderMarks();
        }

        owner.listModel.removeItem(position);
        owner.adapter.reapplyFilter();
        owner.listView.setEnabled(true);

        int itemCount = owner.listModel.size();
        if (itemCount == 0) {

            NetUsbListView.refreshEmptyLabel(owner, false);
        }

        // At 5 or fewer items the search header is removed and the field set to null, so this runs
        // once; e.g. going from 6 items to 5 removes it.
        if (itemCount <= 5 && owner.searchCell != null) {
            // 項目数が少なければ検索欄を外す
            owner.listView.removeHeaderView(owner.searchCell);
            owner.searchCell = null;
        }
    }

    @Override
    public void onDeleteConfirmed(int position) {

        owner.updateReorderMarks();
        owner.playbackModel.delete(MediaQueue.EventType.INDICATE, position);
    }
}
