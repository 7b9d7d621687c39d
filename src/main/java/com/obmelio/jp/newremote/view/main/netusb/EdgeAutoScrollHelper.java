/*
 * Adds edge auto-scroll to drag-to-reorder. computeTarget maps the dragged row's vertical centre
 * to an insertion index among the visible rows. onDragUpdated starts a long smooth scroll while
 * the finger is above or below the dragged row, and stops it otherwise. The scrollingUp and
 * scrollingDown flags keep a single scroll running instead of restarting it on each move, and they
 * are cleared on start and on reset.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obmelio.jp.newremote.view.settings.DragReorderHelper;

/**
 * 드래그 정렬 중 목록 가장자리에서 자동 스크롤
 */
class EdgeAutoScrollHelper extends DragReorderHelper {
	EdgeAutoScrollHelper(Activity activity, AbsListView listView, DragCallback callback) {
		super(activity, listView, callback);
	}

	private boolean scrollingDown;
	private boolean scrollingUp;
	@Override protected DropResult computeTarget(View draggedItem, View anchor, MotionEvent event, int sourcePos) {
		DropResult result = new DropResult();
		// The test point is the dragged row's centre, relative to the list: touch y plus the drag
		// offset plus half the row height.
		final int[] coord = getLocationOffset(
				listView, anchor, 0, (int)event.getY() + offsetY + draggedItem.getHeight() / 2
		);
		final int first = listView.getFirstVisiblePosition();
		final int last = listView.getLastVisiblePosition();
	int hover;
		for (hover = first; hover <= last; hover++) {
			View child = listView.getChildAt(hover - first);
			Rect rect = getRelativeRect(listView, child);
			if (coord[1] < rect.centerY()) break;
		}
		// When no visible row's centre lies below the point, the result is the end of the list,
		// but only if the last item is visible; for example 10 items with item 9 visible give 10.
		if (hover > last) hover = -1;	// 보이는 항목 중 해당 없음
		if (hover == -1 && last == listView.getCount() - 1)
			hover = listView.getCount();
		if (listView instanceof ListView)
			hover -= ((ListView)listView).getHeaderViewsCount();
		result.targetPosition = hover;
		// Example: a hover of 3 with one header becomes 2; from sourcePos 0, targetPosition is 2
		// and sourcePosition is decremented to 1. A negative value becomes 0.
		if (hover > sourcePos) hover--;
		result.sourcePosition = hover >= 0? hover : 0;
		return result;
	}

	@Override protected boolean isDragEnabled() {
		return true;
	}

	@Override protected void onDragReset() { // 드랍됨
		listView.smoothScrollBy(0, 0);
		scrollingDown = false;
		scrollingUp = false;
	}

	@Override protected void onDragStart() {
		scrollingDown = false;
		scrollingUp = false;
	}

	@Override protected void onDragUpdated(View draggedItem, View anchor, MotionEvent event) {
		int[] draggedPos = new int[2], anchorPos = new int[2];
		draggedItem.getLocationInWindow(draggedPos);
		anchor.getLocationInWindow(anchorPos);
		// A finger above the dragged row's top scrolls up, and one below its bottom scrolls down;
		// a 10000px scroll over 15000ms keeps the list moving until onDragReset's zero scroll
		// stops it.
		if (draggedPos[1] > anchorPos[1] + event.getY()) {
			if (scrollingUp) return;
			scrollingUp = true;
			scrollingDown = false;
			listView.smoothScrollBy(-10000, 15000);
		} else if (draggedPos[1] + draggedItem.getHeight() < anchorPos[1] + event.getY()) {
			if (scrollingDown) return;
			scrollingDown = true;
			scrollingUp = false;
			listView.smoothScrollBy(10000, 15000);
		} else {
			onDragReset();
		}
	}
}
