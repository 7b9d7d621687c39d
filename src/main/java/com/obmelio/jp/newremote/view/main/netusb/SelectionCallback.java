/*
 * Drag-reorder callbacks for the list. onHighlight marks the picked cell and records its height,
 * onPreviewInsert shows the insert placeholder only in the current target cell, and onDragEnded
 * applies the move to both models and starts ExpandAnimationRunnable. Each method subtracts
 * getHeaderViewsCount from the visible range before indexing getChildAt, turning the data
 * positions it receives into child indexes. The height stored in maxCellHeight sets the limit for
 * the later grow animation.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.settings.DragReorderHelper.DragCallback;
import com.obmelio.jp.newremote.view.settings.DragReorderHelper.DropResult;
import com.obmelio.pioneer.pioneerremote.R;

class SelectionCallback implements DragCallback {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final NetUsbListView owner;

    SelectionCallback(final NetUsbListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onHighlight(int position) {

        int headerRowCount = owner.listView.getHeaderViewsCount();
        // Example: with 1 header row and first visible position 4, firstPosition is 3, so data
        // position 5 is child index 2.
        int firstPosition = owner.listView.getFirstVisiblePosition() - headerRowCount;

        View cell = owner.listView.getChildAt(position - firstPosition);
        View frame = cell.findViewById(R.id.visible_frame);
        frame.setBackgroundDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_list_base_highlighted));

        // The picked row's height becomes the grow limit: ExpandAnimationRunnable stops at twice
        // this value.
        owner.maxCellHeight = cell.getHeight();
    }

    @Override
    public void onPreviewInsert(int position, int target) {

        int headerRowCount = owner.listView.getHeaderViewsCount();
        int firstPosition = owner.listView.getFirstVisiblePosition() - headerRowCount;
        int lastPosition = owner.listView.getLastVisiblePosition() - headerRowCount;

        // Every visible data row except the picked one is updated, so the previous target switches
        // back to not_insert_view.
        for (int i = firstPosition; i <= lastPosition; ++i) {
            if (i != position) {
                View cell = owner.listView.getChildAt(i - firstPosition);
                View insert = cell.findViewById(R.id.insert_view);
                View notinsert = cell.findViewById(R.id.not_insert_view);

                // Rows that lack either view keep their current visibility.
                if (insert != null && notinsert != null) {

                    if (i == target) {

                        insert.setVisibility(View.VISIBLE);
                        notinsert.setVisibility(View.GONE);
                    }
                    else {

                        insert.setVisibility(View.GONE);
                        notinsert.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onDragEnded(boolean inserted, int position, DropResult itemInfo) {

        if (!inserted) {

            // A drag that did not land ends the reorder with no model change and no animation.
            owner.onReorderFinished(false, 0, null);
            return;
        }

        // The reorder controller is marked finishing and suspended before either model is changed.
        owner.reorderController.markFinishing();
        owner.reorderController.suspend();

        owner.updateReorderMarks();

        // 実際の操作
        owner.listModel.moveItem(position, itemInfo.sourcePosition);
        owner.playbackModel.requestMove(position, itemInfo.sourcePosition);

        int headerRowCount = owner.listView.getHeaderViewsCount();

        int firstPosition = owner.listView.getFirstVisiblePosition() - headerRowCount;
        int lastPosition = owner.listView.getLastVisiblePosition() - headerRowCount;

        View pickCell = null;

        // Cells are looked up only inside the visible range; a row that is off screen stays null,
        // and ExpandAnimationRunnable then skips it or finishes at once.
        if (position >= firstPosition && position <= lastPosition) {
            pickCell = owner.listView.getChildAt(position - firstPosition);
        }

        View insertCell = null;

        if (itemInfo.targetPosition >= firstPosition && itemInfo.targetPosition <= lastPosition) {
            insertCell = owner.listView.getChildAt(itemInfo.targetPosition - firstPosition);
        }

        // 表示範囲外の項目はnullのまま渡す

        owner.taskScheduler.scheduleRepeating(1, 1, 1, new ExpandAnimationRunnable(this, insertCell, pickCell, position, itemInfo));
    }
}
