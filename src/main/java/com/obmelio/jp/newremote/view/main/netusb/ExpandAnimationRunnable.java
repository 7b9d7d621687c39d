/*
 * One frame of the reorder drop animation, run repeatedly by the task scheduler. Each run grows
 * the target cell and its insert_view by one pixel and shrinks the picked-up cell by one pixel.
 * Completion is reported through onReorderFinished on the outer list view: when neither cell can
 * be resized, when the growing cell passes twice the height recorded by onHighlight, or when the
 * shrinking cell reaches zero height.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;
import android.view.ViewGroup;

import com.obmelio.jp.newremote.view.settings.DragReorderHelper.DropResult;
import com.obmelio.pioneer.pioneerremote.R;

class ExpandAnimationRunnable implements Runnable {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final SelectionCallback owner;

    /**
     * 大きくされる項目のView
     */
    final View insertCell;

    /**
     * 小さくされる項目のView
     */
    final View notInsertCell;

    /**
     * 移動する前の元の位置
     */
    final int position;

    /**
     * 移動先の情報
     */
    final DropResult itemInfo;

    ExpandAnimationRunnable(final SelectionCallback owner,
                            final View insertCell, final View notInsertCell, int position, final DropResult itemInfo) {
        super();
        this.owner = owner;
        this.insertCell = insertCell;
        this.notInsertCell = notInsertCell;
        this.position = position;
        this.itemInfo = itemInfo;
    }

    public void run() {

        // Every run does nothing while the reorder controller is inactive.
        if (!owner.owner.reorderController.isActive()) {
            return;
        }

        View insertView = null;

        if (insertCell != null) {
            insertView = insertCell.findViewById(R.id.insert_view);
        }

        // Cells are null when they were outside the visible range at drop time; with nothing left
        // to resize, the animation finishes at once.
        if ((insertCell == null || insertView == null) && notInsertCell == null) {
            // 動かす項目が無くなった場合
            owner.owner.onReorderFinished(true, position, itemInfo);
            return;
        }

        if (insertCell != null && insertView != null) {

            ViewGroup.LayoutParams cellparams = insertCell.getLayoutParams();
            cellparams.height++;

            ViewGroup.LayoutParams insertparams = insertView.getLayoutParams();
            insertparams.height++;

            // Example: with maxCellHeight 60 the limit is 120, so the run that brings the height
            // to 121 finishes instead of calling setLayoutParams.
            if (cellparams.height > owner.owner.maxCellHeight * 2) {
                // 一定サイズ以上の場合
                owner.owner.onReorderFinished(true, position, itemInfo);
                return;
            }

            insertCell.setLayoutParams(cellparams);
            insertView.setLayoutParams(insertparams);
        }

        if (notInsertCell != null) {

            ViewGroup.LayoutParams cellparams = notInsertCell.getLayoutParams();
            cellparams.height--;

            // The shrink finishes on the run that would bring the height to 0, so a zero height is
            // never applied through setLayoutParams.
            if (cellparams.height > 0) {
                notInsertCell.setLayoutParams(cellparams);
            }
            else {
                // 縮小完了
                owner.owner.onReorderFinished(true, position, itemInfo);
            }
        }
    }
}
