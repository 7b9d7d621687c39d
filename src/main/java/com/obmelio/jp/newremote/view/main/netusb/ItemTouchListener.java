/*
 * Per-item touch listener that starts a drag-delete on the DragDeleteHelper when a finger goes
 * down, passing the list view, the touched view, the event and the item's index.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final DragDeleteHelper owner;

    /**
     * 更新処理のために呼び出し元のリストViewが必要
     */
    final View view;

    /**
     * 更新処理のためこのオブジェクトを識別するインデクス値
     */
    final int position;

    ItemTouchListener(final DragDeleteHelper owner, final View view, final int position) {
        super();
        this.owner = owner;
        this.view = view;
        this.position = position;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.startDrag(this.view, v, event, this.position);
        }

        // Returns false, so the touch is not consumed and the view's other handlers still receive
        // the event.
        return false;
    }
}
