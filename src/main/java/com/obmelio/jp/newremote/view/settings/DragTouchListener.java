package com.obmelio.jp.newremote.view.settings;

import android.view.MotionEvent;
import android.view.View;

/**
 * Starts dragging a list item when its reorder mark is pressed, and moves and drops it while the mark
 * keeps the touch.
 */
class DragTouchListener implements View.OnTouchListener {
    final DragReorderHelper owner;
    final View itemView;
    final int position;

    DragTouchListener(DragReorderHelper owner, View itemView, int position) {
        this.owner = owner;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && owner.isDragEnabled()) {
            owner.startDrag(itemView, v, event, position);
            return true;
        }
        // the mark keeps the touch: it moves and drops the dragged item
        if (owner.isActive()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    owner.onDragMove(v, event);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    owner.finishDrag(v, event);
                    return true;
            }
        }
        return false;
    }
}
