/*
 * Starts a drag from a list cell's play-queue icon on touch-down and opens the owning list view's
 * play-queue add popup for that cell's source position. It first registers a DragEndListener on
 * the icon, then starts the drag with placeholder clip data, the owner's one-pixel shadow and
 * dummyIcon as local state.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.ClipData;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class DragTouchListener implements View.OnTouchListener {
    final NetUsbListView2.ContentListAdapter adapter;
    final ImageView icon;
    final ImageView dummyIcon;
    final int position;

    DragTouchListener(NetUsbListView2.ContentListAdapter adapter, ImageView icon, ImageView dummyIcon, int position) {
        this.adapter = adapter;
        this.icon = icon;
        this.dummyIcon = dummyIcon;
        this.position = position;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            icon.setOnDragListener(new DragEndListener(this));
            ClipData clipData = ClipData.newPlainText("1", "1");
            View.DragShadowBuilder shadowBuilder = adapter.owner.new ContentDragShadowBuilder();
            icon.startDrag(clipData, shadowBuilder, dummyIcon, 0);
            adapter.owner.showItemPopup(icon, position);
            // Only ACTION_DOWN is consumed; every other action returns false so the view handles
            // it itself.
            return true;
        }
        return false;
    }

}
