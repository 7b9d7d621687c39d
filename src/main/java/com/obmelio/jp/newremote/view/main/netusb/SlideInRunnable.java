/*
 * Moves a dragged row image back one step per run: the left margin grows 2 px, and once it reaches
 * 0 the drag is reset without deleting. From -5 it goes -3, -1, then 1, which ends the slide;
 * nothing happens when not dragging.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.widget.FrameLayout;

/**
 * Slide-back animation for a dragged list item.
 */
class SlideInRunnable implements Runnable {

    SlideInRunnable(DragDeleteHelper dragDeleteHelper) {
        this.owner = dragDeleteHelper;
    }

    final DragDeleteHelper owner;

    @Override
    public void run() {
        if (!owner.dragging) {
            return;
        }

        FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) owner.dragImage.getLayoutParams();
        dragParams.leftMargin += 2;
        if (dragParams.leftMargin >= 0) {
            this.owner.resetDrag(false);
        } else {
            owner.dragImage.setLayoutParams(dragParams);
            this.owner.updateRemoveFade(dragParams);
        }

    }

}
