package com.obmelio.jp.newremote.view.controller.download;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listens for touch events on the list and dismisses any pop-up hint
 * once the finger is lifted or the touch is cancelled.
 */
class ListTouchListener2 implements View.OnTouchListener {

final EonkyoDownloadContentsController owner;

ListTouchListener2(EonkyoDownloadContentsController _owner) {
    owner = _owner;
}

@Override
public boolean onTouch(View v, MotionEvent event) {

    // Only lifting the finger or cancelling the touch dismisses the hint. Down and move events
    // pass through.
    int action = event.getAction();

    if (action == MotionEvent.ACTION_UP
            || action == MotionEvent.ACTION_CANCEL) {
        // The user has stopped touching the list view, so dismiss the hint.
        owner.viewRegistry.dismiss();
    }

    // Returning false lets the list handle the touch too, so scrolling and item clicks still work.
    return false;
}
}
