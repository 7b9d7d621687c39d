/*
 * Listens on the icon of a DragTouchListener and removes itself from that icon when the drag is
 * dropped or ends, returning false for those events. It returns true for every other drag event,
 * so it keeps receiving them until then.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.DragEvent;
import android.view.View;

/**
 * 드롭 또는 드래그 종료 시 드래그 리스너 해제
 */
class DragEndListener implements View.OnDragListener {

	final DragTouchListener host;

	DragEndListener(DragTouchListener dragTouchListener) { host = dragTouchListener; }

	@Override public boolean onDrag(View v, DragEvent event) {
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_ENDED:
		case DragEvent.ACTION_DROP:
			host.icon.setOnDragListener(null);
			return false;
		default:
			return true;
		}
	}
}
