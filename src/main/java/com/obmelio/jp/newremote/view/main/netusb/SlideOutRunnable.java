/*
 * Deletes a dragged row in two phases, one step per run: the drag image moves 10 px left until it
 * has travelled the row's width and is removed, then the row's height shrinks 1 px per run until
 * zero, when the drag is reset and the listener gets the pending position. Nothing happens when
 * not dragging.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * List view removal animation.
 */
class SlideOutRunnable implements Runnable {

    SlideOutRunnable(DragDeleteHelper dragDeleteHelper) {
        this.owner = dragDeleteHelper;
    }

    final DragDeleteHelper owner;

    @Override
    public void run() {
        if (!owner.dragging) {
            return;
        }

        if (owner.dragImage != null) {
            FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) owner.dragImage.getLayoutParams();
            dragParams.leftMargin -= 10;
            // E.g. for a 300 px row the image is removed once its margin reaches -300.
            if (Math.abs(dragParams.leftMargin) >= owner.draggedItem.getWidth()) {
                owner.contentFrame.removeView(owner.dragImage);
                owner.dragImage = null;
            } else {
                owner.updateRemoveFade(dragParams);
            }
        } else {
            ViewGroup.LayoutParams dragParams = this.owner.draggedItem.getLayoutParams();
            dragParams.height -= 1;
            if (dragParams.height <= 0) {
                // The drag is reset before the listener is notified, passing the deleting flag.
                this.owner.resetDrag(this.owner.deleting);
                this.owner.listener.onDragStarted(owner.pendingPosition);
            } else {
                this.owner.draggedItem.setLayoutParams(dragParams);
            }
        }
    }
}
