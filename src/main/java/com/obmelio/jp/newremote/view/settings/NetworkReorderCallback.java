/*
 * Reflects drag-reorder events in a RelocateSelectorFragment's grid. The pressed cell's cursor is
 * selected when a drag starts, and each preview shows an insert marker on the target cell. When
 * the drag ends, the move is applied to the relocate manager, the adapter reloads, and every
 * visible marker and cursor is cleared before the helper resets.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;

import com.obmelio.pioneer.pioneerremote.R;

class NetworkReorderCallback implements DragReorderHelper.DragCallback {
    final RelocateSelectorFragment fragment;

    NetworkReorderCallback(RelocateSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDragEnded(boolean moved, int sourcePosition, DragReorderHelper.DropResult dropResult) {
        if (moved) {
            // The drop result's sourcePosition is the destination. It is read only when moved is
            // true, so the null result from abortDrag() is never touched.
            fragment.relocateManager.move(sourcePosition, dropResult.sourcePosition);
            fragment.adapter.reload();
        }
        // Walks only visible cells; the child index is position minus first visible, so positions
        // 4 to 9 map to children 0 to 5.
        int first = fragment.gridView.getFirstVisiblePosition();
        int last = fragment.gridView.getLastVisiblePosition();
        for(int i = first; i <= last; ++i) {
            View child = fragment.gridView.getChildAt(i - first);
            View inserted = child.findViewById(R.id.insert_view);
            View notInserted = child.findViewById(R.id.not_insert_view);
            View cursor = child.findViewById(R.id.selector_cursor);
            inserted.setVisibility(View.GONE);
            notInserted.setVisibility(View.VISIBLE);
            cursor.setSelected(false);
        }
        // Removes the floating image and frees the helper for the next drag, which finishDrag()
        // leaves to this callback.
        fragment.dragHelper.reset();
    }

    @Override
    public void onHighlight(int pos) {
        int first = fragment.gridView.getFirstVisiblePosition();
        // The pressed position is the cell the drag started from, so it is expected to be visible.
        View child = fragment.gridView.getChildAt(pos - first);
        View cursor = child.findViewById(R.id.selector_cursor);
        cursor.setSelected(true);
    }

    @Override
    public void onPreviewInsert(int pressed, int target) {
        int first = fragment.gridView.getFirstVisiblePosition();
        int last = fragment.gridView.getLastVisiblePosition();
        for(int i = first; i<=last; ++i) {
            // The dragged cell keeps its own markers.
            if(i == pressed) {
                continue;
            }
            View child = fragment.gridView.getChildAt(i-first);
            View inserted = child.findViewById(R.id.insert_view);
            View notInserted = child.findViewById(R.id.not_insert_view);
            if(i == target) {
                inserted.setVisibility(View.VISIBLE);
                notInserted.setVisibility(View.GONE);
            } else {
                inserted.setVisibility(View.GONE);
                notInserted.setVisibility(View.VISIBLE);
            }
        }
    }
}
