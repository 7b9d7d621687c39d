package com.obmelio.jp.newremote.view.settings;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Drag reordering in a grid (or list): the dragged cell goes before the cell under the finger,
 * or to the end when dropped after the last cell.
 */
class ListDragHelper extends DragReorderHelper {

    ListDragHelper(Activity activity, AbsListView listView, DragCallback callback) {
        super(activity, listView, callback);
    }

    @Override
    protected DropResult computeTarget(View pressedView, View itemView, MotionEvent event, int position) {
        DropResult result = new DropResult();
        int[] point = getLocationOffset(listView, itemView, (int) event.getX(), (int) event.getY());
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        int target = -1;
        for (int i = first; i <= last; i++) {
            Rect rect = getRelativeRect(listView, listView.getChildAt(i - first));
            if (rect.contains(point[0], point[1])) {
                target = i;
                break;
            }
        }
        if (target == -1) {
            // after the last cell: to the end; elsewhere: stays
            Rect rect = getRelativeRect(listView, listView.getChildAt(last - first));
            boolean afterLast = point[1] > rect.bottom || (point[1] >= rect.top && point[0] > rect.right);
            target = (last == listView.getCount() - 1 && afterLast) ? listView.getCount() : position;
        }
        // the dragged cell goes before the target cell
        result.targetPosition = target;
        result.sourcePosition = target > position ? target - 1 : target;
        return result;
    }

    @Override
    protected boolean isDragEnabled() {
        return true;
    }
}
