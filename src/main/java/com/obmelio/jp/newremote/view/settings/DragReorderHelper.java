/*
 * Drives drag-to-reorder on an AbsListView. A press on a cell starts a drag: a bitmap copy of the
 * cell is added to the activity's content FrameLayout and follows the finger, and the cell itself
 * is dimmed. On each move the subclass's computeTarget() picks a drop slot and the DragCallback
 * previews it. On finish the callback learns whether the item moved and where to. The flags
 * dragging, finishing and suspended gate every step, and reset() must be called afterwards, as the
 * callbacks here do from onDragEnded, to remove the floating image and clear the pressed cell.
 */
package com.obmelio.jp.newremote.view.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.pioneer.pioneerremote.R;

public abstract class DragReorderHelper {

    private Activity activity;
    protected AbsListView listView;
    private final DragCallback callback;
    private DisplayMetrics metrics;
    /**
     * isActive() reads dragging, suspended and finishing together, and startDrag() ignores new
     * presses while any of them is set; onDragMove() and finishDrag() do nothing while finishing
     * or suspended is set.
     */
    boolean dragging;
    boolean suspended = false;
    boolean finishing = false;
    /**
     * Null when no cell is pressed; the move and finish guards test it before unboxing.
     */
    private Integer pressedPosition = null;
    private View pressedView = null;
    private ImageView dragImage;
    private FrameLayout container;
    /**
     * Distance from the touch point to where the drag image's top-left corner goes, in container
     * pixels, set once per drag by setOffsets().
     */
    protected int offsetY;
    protected int offsetX;

    public interface DragCallback {
        void onHighlight(int position);

        void onPreviewInsert(int pressedPosition, int targetPosition);

        void onDragEnded(boolean moved, int sourcePosition, DropResult dropResult);
    }

    public DragReorderHelper(Activity activity, AbsListView listView, DragCallback callback) {
        this.activity = activity;
        this.listView = listView;
        this.callback = callback;
        metrics = activity.getResources().getDisplayMetrics();
    }

    /**
     * The int cast truncates toward zero: at density 2.625, 4dp is 10.5 and returns 10.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, metrics);
    }

    /**
     * The bitmap is the cell's size plus the nine-patch shadow's padding. The shadow is painted
     * over the whole bitmap and the cell is drawn on top at the bitmap origin. The ImageView's
     * layout size matches the bitmap, so FrameLayout margins alone place it.
     */
    private ImageView createDragImage(View pressedView) {
        NinePatchDrawable shadow = (NinePatchDrawable) ResourceUtils.getDrawableCompat(R.drawable.table_reorder_shadow);
        Rect padding = new Rect();
        shadow.getPadding(padding);
        Bitmap bmp = Bitmap.createBitmap(pressedView.getWidth() + padding.width(), pressedView.getHeight() + padding.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        shadow.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
        shadow.draw(canvas);
        pressedView.draw(canvas);
        ImageView result = new ImageView(activity);
        result.setImageBitmap(bmp);
        result.setLayoutParams(new FrameLayout.LayoutParams(bmp.getWidth(), bmp.getHeight()));
        result.setAlpha(0.94f);
        return result;
    }

    /**
     * Records how far the cell's top-left corner, moved 4dp up and left, lies from the touch
     * point, so positionDragImage() keeps the grab point under the finger. At density 2, a cell at
     * (110, 310) in the container touched at (130, 340) gives offsetX = 110 - 8 - 130 = -28 and
     * offsetY = -38; a later touch at (200, 500) puts the image at (172, 462).
     */
    private void setOffsets(View events, View clickArea, MotionEvent eventObject) {
        int[] pos = locateInContainer(events);
        int[] pos2 = locateAtEvent(clickArea, eventObject);
        offsetX = pos[0] - dpToPx(4) - pos2[0];
        offsetY = pos[1] - dpToPx(4) - pos2[1];
    }

    /**
     * Ignored while a drag is active. Without a FrameLayout content view nothing is shown and
     * dragging stays false, though the pressed position and view are already stored.
     */
    final void startDrag(View pressedView, View itemView, MotionEvent eventObject, int position) {
        if (!isActive()) {
            this.pressedPosition = position;
            this.pressedView = pressedView;
            if (container == null) {
                container = findContentFrame();
            }
            if (container != null) {
                callback.onHighlight(position);
                // Keeps the parent from intercepting the rest of the gesture, for example to
                // scroll, until reset() releases it.
                pressedView.getParent().requestDisallowInterceptTouchEvent(true);
                // The offsets must exist before the first positionDragImage() call below.
                setOffsets(pressedView, itemView, eventObject);
                // Set before onDragMove(), whose guard requires it; dragImage must also exist by
                // then because positioning reads its layout params.
                dragging = true;
                onDragStart();
                dragImage = createDragImage(pressedView);
                container.addView(dragImage);
                pressedView.setAlpha(0.3f);
                onDragMove(itemView, eventObject);
            }
        }
    }

    private int[] locateInContainer(View view) {
        return locateRelative(container, view);
    }

    private void positionDragImage(View itemView, MotionEvent eventObject) {
        int[] pos = locateAtEvent(itemView, eventObject);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dragImage.getLayoutParams();
        lp.leftMargin = pos[0] + offsetX;
        lp.topMargin = pos[1] + offsetY;
        dragImage.setLayoutParams(lp);
    }

    private int[] locateAtEvent(View itemView, MotionEvent event) {
        // Treats the event's x and y as relative to itemView and converts them to container
        // coordinates.
        return getLocationOffset(container, itemView, (int) event.getX(), (int) event.getY());
    }

    /**
     * Returns null when the content view is not a FrameLayout, and startDrag() then skips the
     * drag.
     */
    private FrameLayout findContentFrame() {
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            return (FrameLayout) content;
        } else {
            return null;
        }
    }

    /**
     * Bounds of relativeTo in view's coordinates, keeping relativeTo's own width and height.
     */
    protected Rect getRelativeRect(View view, View relativeTo) {
        int[] pos = getLocationOffset(view, relativeTo, 0, 0);
        return new Rect(pos[0], pos[1], pos[0] + relativeTo.getWidth(), pos[1] + relativeTo.getHeight());
    }

    public View.OnTouchListener createTouchListener(final View itemView, final int position) {
        return new DragTouchListener(this, itemView, position);
    }

    /**
     * Subclasses map the current touch to a DropResult; onDragMove() reads its targetPosition and
     * finishDrag() reads its sourcePosition.
     */
    protected abstract DragReorderHelper.DropResult computeTarget(View pressedView, View itemView, MotionEvent event, int position);

    /**
     * Leaves drag state in place; the callbacks here call reset() from onDragEnded. moved is false
     * when the result's sourcePosition equals the pressed position or the event is ACTION_CANCEL:
     * pressed 2 with result 2 reports no move.
     */
    public void finishDrag(View itemView, MotionEvent eventObject) {
        if (dragging && !finishing && !suspended && pressedView != null && pressedPosition != null) {
            DragReorderHelper.DropResult resolved = computeTarget(pressedView, itemView, eventObject, pressedPosition.intValue());
            boolean cancelled = resolved.sourcePosition == pressedPosition.intValue() || eventObject.getAction() == MotionEvent.ACTION_CANCEL;
            onDragReset();
            callback.onDragEnded(!cancelled, pressedPosition.intValue(), resolved);
        }

    }

    protected void onDragUpdated(View sourceView, View itemView, MotionEvent eventObject) {
    }

    protected boolean isDragEnabled() {
        return false;
    }

    /**
     * Difference of the two window locations plus the given offset: source at (0, 50), item at
     * (20, 150) and offset (5, 5) give (25, 105).
     */
    protected int[] getLocationOffset(View sourceView, View itemView, int offsetX, int offsetY) {
        int[] firstPos = new int[2];
        int[] secondPos = new int[2];
        sourceView.getLocationInWindow(firstPos);
        itemView.getLocationInWindow(secondPos);
        secondPos[0] -= firstPos[0];
        secondPos[1] -= firstPos[1];
        secondPos[0] += offsetX;
        secondPos[1] += offsetY;
        return secondPos;
    }

    protected void onDragReset() {
    }

    /**
     * Moves the floating image on every call, but fires onPreviewInsert only when the target
     * differs from the pressed position; onDragUpdated always gets the list view as its source.
     */
    public void onDragMove(View itemView, MotionEvent eventObject) {
        if (dragging && !finishing && !suspended && pressedView != null && pressedPosition != null) {
            positionDragImage(itemView, eventObject);
            DragReorderHelper.DropResult sourceResult = computeTarget(pressedView, itemView, eventObject, pressedPosition.intValue());
            if (sourceResult.targetPosition != pressedPosition.intValue()) {
                callback.onPreviewInsert(pressedPosition.intValue(), sourceResult.targetPosition);
            }

            onDragUpdated(listView, itemView, eventObject);
        }
    }

    protected int[] locateRelative(View sourceView, View relativeTo) {
        return getLocationOffset(sourceView, relativeTo, 0, 0);
    }

    /**
     * Removes the floating image, restores the cell's opacity, lets the parent intercept touches
     * again, then clears the pressed state.
     */
    public void reset() {
        finishing = false;
        if (container != null) {
            container.removeView(dragImage);
        }
        if (pressedView != null) {
            pressedView.setAlpha(1);
            if (pressedView.getParent() != null) {
                pressedView.getParent().requestDisallowInterceptTouchEvent(false);
            }
            pressedView = null;
        }
        pressedView = null;
        pressedPosition = null;
        // A suspended drag keeps dragging set, so isActive() stays true until endSuspend().
        if (!suspended) {
            dragging = false;
            suspended = false;
        }

    }

    protected void onDragStart() {
    }

    public boolean isActive() {
        return dragging || finishing || suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Acts only while dragging. It reports no move with position 0 and a null DropResult, which
     * the callbacks here never read when moved is false.
     */
    public void abortDrag() {
        if (dragging) {
            onDragReset();
            callback.onDragEnded(false, 0, null);
        }
    }

    public Integer getPressedPosition() {
        return pressedPosition;
    }

    /**
     * Returns true only when it leaves a suspension while not finishing, after dropping the drag;
     * with finishing set it only clears suspended and returns false.
     */
    public boolean endSuspend() {
        if (suspended) {
            suspended = false;
            if (!finishing) {
                dragging = false;
                pressedView = null;
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks further moves and drops until reset() clears it.
     */
    public void markFinishing() {
        finishing = true;
    }

    /**
     * Blocks moves and drops and keeps reset() from clearing dragging.
     */
    public void suspend() {
        suspended = true;
    }

    /**
     * An inner, non-static class, so each instance is tied to a helper instance. The callbacks
     * here use sourcePosition as the destination index of the move.
     */
    public class DropResult {
        public int sourcePosition;
        public int targetPosition;
    }
}
