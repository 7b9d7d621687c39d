/*
 * Touch handler for the list area that chooses between closing the search keyboard,
 * drag-reordering via reorderController, horizontal swipe-to-delete via dragController and normal
 * scrolling. State for each gesture is kept on the owner: touchStartX/Y from ACTION_DOWN,
 * lastEnabled as a tri-state (null undecided, false vertical scroll, true swipe), and scrolling
 * for a gesture that only closed the keyboard. Returning true consumes the event; returning false
 * lets the ListView scroll and handle clicks.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.MotionEvent;
import android.view.View;

/**
 * リストAreaへのTouch処理
 */
class ListTouchListener implements View.OnTouchListener {

    /**
     * イベント処理の他クラスの処理を呼び出すため
     */
    final NetUsbListView owner;

    ListTouchListener(final NetUsbListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            owner.touchStartX = event.getX();
            owner.touchStartY = event.getY();
            // Each new gesture resets the tri-state, so its direction is decided again.
            owner.lastEnabled = null;
            owner.scrolling = false;

            // A touch while the search field has focus only hides the keyboard; setting scrolling
            // makes the rest of this gesture consumed further below.
            if (owner.searchEditText != null && owner.searchEditText.hasFocus()) {

                // 検索のキーボードを閉じることだけをする
                owner.hideKeyboard();
                owner.scrolling = true;
                return true;
            }

            if (owner.reorderController.isActive()) {
                return true;
            }
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

            owner.requestQueue.dismiss();

            if (action == MotionEvent.ACTION_CANCEL) {
                owner.pendingLoad = false;
            }

            if (owner.reorderController.isActive()) {

                owner.reorderController.finishDrag(view, event);
                return true;
            }

            // For a swipe, UP restores the item click listeners removed when the swipe began and
            // drops the drag; CANCEL cancels the drag and leaves the listeners null.
            if (owner.lastEnabled != null && owner.lastEnabled) {

                if (action == MotionEvent.ACTION_UP) {

                    owner.listView.setOnItemLongClickListener(owner.itemLongClickListener);
                    owner.listView.setOnItemClickListener(owner.itemClickListener);
                    owner.dragController.drop();
                }
                else {

                    owner.dragController.cancel();
                }

                return false;
            }
        }

        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_OUTSIDE) {

            if (owner.reorderController.isActive()) {

                owner.reorderController.onDragMove(view, event);
                return true;
            }

            if (owner.lastEnabled == null) {

                // Example: a vertical move of more than 15 px before any leftward swipe fixes the
                // gesture as a scroll.
                if (Math.abs(event.getY() - owner.touchStartY) > 15) {
                    owner.lastEnabled = false;
                }
            }

            // A swipe starts only with no search filter, while the direction is undecided, and
            // once the finger is more than 5 px left of its start, e.g. start X 100 and current X
            // 94.
            if (owner.adapter.getFilter() == null && owner.lastEnabled == null && event.getX() < owner.touchStartX - 5) {

                owner.lastEnabled = true;
                owner.dragController.beginDrag(view, event);

                owner.listView.setOnItemLongClickListener(null);
                owner.listView.setOnItemClickListener(null);

                return true;
            }

            if (owner.lastEnabled != null && owner.lastEnabled) {

                // While pendingLoad is set, swipe moves fall through and are not consumed.
                if (!owner.pendingLoad) {

                    owner.dragController.onDragMove(event);
                    return true;
                }
            }
        }

        // A keyboard-closing gesture consumes its moves and its UP, which clears the flag; a
        // CANCEL leaves the flag set until the next DOWN resets it.
        if (owner.scrolling) {

            // キーボードを閉じたタッチは指を離すまで消費する
            if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_OUTSIDE) {

                return true;
            }

            if (action == MotionEvent.ACTION_UP) {

                owner.scrolling = false;
                return true;
            }

            return false;
        }

        return false;
    }
}
