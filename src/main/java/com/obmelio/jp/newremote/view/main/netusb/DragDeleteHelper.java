/*
 * Implements swipe-left-to-delete for list rows. The required order is startDrag, which records
 * the row, its frames and its position; beginDrag, which overlays a bitmap copy of the row on the
 * window's content frame and hides the row's visible frame; onDragMove, which slides the copy left
 * and highlights the delete mark; and then drop or cancel. The dragging, dropping and deleting
 * flags gate each step through isBusy. A drop past the threshold reports onDeleteConfirmed and
 * slides the copy out; otherwise the copy slides back and resetDrag restores the row.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * 목록 항목을 왼쪽으로 드래그해서 삭제하는 동작 처리
 */
class DragDeleteHelper {
	public interface DragDeleteListener {
		void onDragStarted(int position);
		void onDeleteConfirmed(int position);
	}

	/** 생성자 */
	DragDeleteHelper(Activity activity, AbsListView list, DragDeleteListener l) {
		this.activity = activity; this.listView = list; this.listener = l;
		displayMetrics = activity.getResources().getDisplayMetrics();
		// Runs the slide-in and slide-out animations; cancel and cancelAll stop a running one
		// before a new one starts and on every reset.
		autoScroller = new TimerScheduler(new Handler(), 1);
		dragging = false; dropping = false; deleting = false;
	}
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
	}
	final DragDeleteListener listener;
	Integer pendingPosition = null;		// 삭제 확정 시 리스너에 넘길 항목 위치
	/**
	 * dragging, dropping and deleting make up the busy state read by isBusy; startDrag and
	 * beginDrag refuse to start while any of them is set.
	 */
	boolean dragging;
	boolean deleting;
	ImageView dragImage = null;
	View draggedItem = null;
	FrameLayout contentFrame;			// 드래그 이미지를 추가할 레이아웃
	private boolean deleteHighlighted;	// 삭제 대상으로 포커스
	private boolean dropping;			// 손을 뗀 뒤 처리 중
	private View visibleFrame = null;	// 트랜지션 대상 뷰
	private View removeFrame = null;
	private ImageView deleteMark;		// removeFrame 의 내부 아이콘 이미지 뷰
	private View touchedView;			// 터치 이벤트 받은 타겟
	private int touchOffsetX;
	private int touchOffsetY;			// 터치 포인트와 좌표 축 오프셋
	private AbsListView listView;
	private Activity activity;
	private DisplayMetrics displayMetrics;
	private FrameLayout findContentFrame() {
		final View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		return (view instanceof FrameLayout)? (FrameLayout) view : null;
	}
	/**
	 * 항목의 contentFrame 기준 좌표 계산
	 */
	private int[] getItemLocation(View item) {
		return getRelativePosition(contentFrame, item);
	}
	/**
	 * 터치된 지점의 contentFrame 기준 좌표 계산
	 */
	private int[] getTouchLocation(View anchor, MotionEvent event) {
		return getRelativePositionOffset(contentFrame, anchor,
				(int) event.getX(), (int) event.getY());
	}
	private TimerScheduler autoScroller;

	/**
	 * Stores the gap between the touch point and the row's left and top, shifted 4dp further left
	 * and up, so moveDragImage keeps the copy under the finger. Example at density 2: a row at x=0
	 * touched at x=300 gives touchOffsetX = 0 - 8 - 300 = -308, so a finger at x=100 puts the
	 * copy's left margin at -208.
	 */
	private void computeTouchOffset(View item, View anchor, MotionEvent event) {
		final int[] itemPos = getItemLocation(item);
		final int[] touchPos = getTouchLocation(anchor, event);
		touchOffsetX = itemPos[0] - dpToPx(4) - touchPos[0];
		touchOffsetY = itemPos[1] - dpToPx(4) - touchPos[1];
	}
	View.OnTouchListener createTouchListener(View v, final int position) {
		return new ItemTouchListener(this, v, position);
	}
	/**
	 * 실제 화면에 다시 드래깅 표현
	 * @param anchor  좌표 계산에 쓸 탭된 엘리먼트
	 * @param event   gesture 이벤트
	 */
	private void moveDragImage(View anchor, MotionEvent event) {
		final int[] itemPos = getItemLocation(draggedItem);
		final int[] touchPos = getTouchLocation(anchor, event);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)dragImage.getLayoutParams();
		lp.leftMargin = touchPos[0] + touchOffsetX;
		lp.topMargin = itemPos[1];
		// Returns before applying anything when the copy would sit right of the origin, so the row
		// only moves left and the mark and fade keep their last state.
		if (lp.leftMargin > 0) return;	// not dragged to left
		dragImage.setLayoutParams(lp);
		if (deleteMark != null) {
			// The threshold is the mark's own width: for a 100px mark the copy must move more than
			// 100px left. drop later reads deleteHighlighted to decide between deleting and
			// sliding back.
			if (Math.abs(lp.leftMargin) > deleteMark.getWidth()) {
				deleteHighlighted = true;
				deleteMark.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.playqueue_delete_highlighted));
			} else {
				deleteHighlighted = false;
				deleteMark.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.playqueue_delete_normal));
			}
		}
		updateRemoveFade(lp);
	}
	/**
	 * Widens removeFrame to match the drag distance and fades it from 0.3 toward 1. With a 100px
	 * mark, 50px gives 50*0.7/100 + 0.3 = 0.65, and 100px or more is capped at 1.0, so full
	 * opacity coincides with the highlight threshold.
	 */
	void updateRemoveFade(FrameLayout.LayoutParams lp) {
		if (removeFrame != null && draggedItem != null && deleteMark != null) {
			ViewGroup.LayoutParams rlp = removeFrame.getLayoutParams();
			rlp.width = Math.abs(lp.leftMargin);
			removeFrame.setLayoutParams(rlp);
			final float fadeMax = Math.abs(lp.leftMargin) * 0.7f / deleteMark.getWidth() + 0.3f;
			final float fade = fadeMax > 1.0f? 1.0f : fadeMax;
			removeFrame.setAlpha(fade);
		}
	}
	/**
	 * The animated path cancels any running animation and then repeats SlideInRunnable on the
	 * timer; without a drag image, or when not animated, the row is reset at once.
	 */
	private void snapBack(final boolean animated) {
		if (dragImage != null && animated) {
			autoScroller.cancel(0);
			autoScroller.scheduleRepeating(
					0, 1, 1, new SlideInRunnable(this));
		} else {
			resetDrag(false);
		}
	}
	/**
	 * Restores the row, resets the mark and removes the drag image. With anim false it also clears
	 * dragging, deleting and draggedItem, which ends the drag; with anim true those stay set, so
	 * isBusy remains true.
	 */
	void resetDrag(boolean anim) {
		autoScroller.cancelAll();
		dropping = false;
		if (removeFrame != null) removeFrame.setVisibility(View.GONE);
		if (visibleFrame != null) visibleFrame.setVisibility(View.VISIBLE);
		if (deleteMark != null) deleteMark.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.playqueue_delete_normal));
		if (contentFrame != null && dragImage != null) {
			contentFrame.removeView(dragImage);
			dragImage = null;
		}
		if (!anim) {
			deleting = false;
			dragging = false;
			draggedItem = null;
		}
	}

	private int[] getRelativePosition(View coordRoot, View view) {
		return getRelativePositionOffset(coordRoot, view, 0, 0);
	}
	/**
	 * Converts window coordinates into coordinates relative to the root. Example: a root at
	 * (0,75), a view at (10,300) and an offset of (5,5) give (15,230).
	 */
	private int[] getRelativePositionOffset(View coordRoot, View view, int offsetX, int offsetY) {
		int[] pos = new int[2];
		final int[] coordZero = new int[2], viewZero = new int[2];
		coordRoot.getLocationInWindow(coordZero);
		view.getLocationInWindow(viewZero);
		pos[0] = viewZero[0] - coordZero[0];
		pos[1] = viewZero[1] - coordZero[1];
		pos[0] += offsetX; pos[1] += offsetY;
		return pos;
	}
	/**
	 * Only records state; nothing moves until beginDrag. The disallow request keeps the list's
	 * parent from intercepting the touch events that follow.
	 */
	void startDrag(View v, View touched, MotionEvent event, int position) {
		if (!isBusy()) {
			deleteHighlighted = false;
			pendingPosition = position;
			draggedItem = v;
			touchedView = touched;
			if (draggedItem != null) {
				visibleFrame = draggedItem.findViewById(R.id.visible_frame);
				removeFrame = draggedItem.findViewById(R.id.remove_frame);
				deleteMark = (ImageView)draggedItem.findViewById(R.id.remove_mark);
				v.getParent()
						.requestDisallowInterceptTouchEvent(true);
			}
			// Looked up on the first drag only and reused for later drags; it stays null when the
			// content view is not a FrameLayout.
			if (contentFrame == null)
				contentFrame = findContentFrame();
		}
	}
	void onDragMove(MotionEvent event) {
		if (dragging && !dropping && !deleting)
			moveDragImage(touchedView, event);
	}

	public boolean isBusy() {
		return dragging || dropping || deleting;
	}
	boolean isDeleting() { return deleting; }
	/**
	 * dragging is set before onDragMove because onDragMove acts only while dragging is true. The
	 * copy is added first so its layout params exist when it is positioned. The row's visible
	 * frame becomes INVISIBLE, which keeps its space, while removeFrame shows beneath it.
	 */
	void beginDrag(View v, MotionEvent event) {
		if (isBusy() || draggedItem == null) return;
		dragging = true;
		computeTouchOffset(draggedItem, v, event);
		dragImage = createDragImage(draggedItem);
		contentFrame.addView(dragImage);
		onDragMove(event);
		if (removeFrame != null)
			removeFrame.setVisibility(View.VISIBLE);
		if (visibleFrame != null)
			visibleFrame.setVisibility(View.INVISIBLE);
	}

	/**
	 * The bitmap is the row's size plus the nine-patch padding: a 720x96 row with 8px padding on
	 * every side gives 736x112. The shadow fills the whole bitmap, and the row is drawn over it at
	 * the top-left.
	 */
	private ImageView createDragImage(View v) {
		final NinePatchDrawable background = (NinePatchDrawable) ResourceUtils.getDrawableCompat(R.drawable.table_reorder_shadow);
		final Rect bgPadding = new Rect();
		background.getPadding(bgPadding);

		final Bitmap bitmap = Bitmap.createBitmap(
				v.getWidth() + bgPadding.width(), v.getHeight() + bgPadding.height(),
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		background.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		background.draw(canvas);
		v.draw(canvas);
		final ImageView image = new ImageView(activity);
		image.setImageBitmap(bitmap);
		image.setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
		return image;
	}
	public void cancel() {
		autoScroller.cancelAll();
		if (dragging) snapBack(false);
	}

	void drop() {
		if (!dragging || dropping || deleting) return;
		dropping = true;
		if (deleteHighlighted) confirmDelete();
		else snapBack(true);
	}
	private void confirmDelete() {
		deleting = true;
		listener.onDeleteConfirmed(pendingPosition);
		autoScroller.cancel(0);
		autoScroller.scheduleRepeating(0, 1, 1, new SlideOutRunnable(this));
	}
	/**
	 * Returns true only when a delete was in progress and dropping had already been cleared, for
	 * example by resetDrag. If dropping is still set, it clears deleting, leaves dragging set and
	 * returns false.
	 */
	boolean finishDelete() {
		if (deleting) {
			deleting = false;
			if (!dropping) {
				dragging = false;
				draggedItem = null;
				return true;
			}
		}
		return false;
	}
}
