/*
 * Shows an image in a pinch-zoom and drag view whose square frame, centred in the view, is the
 * crop area. The layout step fits the drawable into that frame. The touch handler moves through
 * the TouchState values and edits workMatrix, keeping the image inside or covering the frame, then
 * pushes the matrix to the ImageView. snapshotMatrix holds the matrix captured at each state
 * change, and every pinch move rescales from it. Scale reads come from matrixValues, a cache that
 * is refreshed only when matrixDirty is set. cropImage renders the current view into a bitmap and
 * cuts a rectangle from it.
 */
package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.HashMap;
import java.util.Map;

public class TrimImageView extends AppCompatImageView {
    /**
     * Always true, so resetLayout always computes the width and height fit limits that scaleImage
     * snaps to.
     */
    private final static Boolean limitToFit = true;

    /**
     * Matrix that every drag and scale edits; setImageMatrix and scaleAroundCenter both push it to
     * the ImageView.
     */
    protected final Matrix workMatrix = new Matrix();
    /**
     * Cached values of workMatrix, refreshed only when matrixDirty is set, so every change to
     * workMatrix must set that flag.
     */
    protected final float[] matrixValues = new float[9];
    /**
     * Image matrix captured by setState; scaleImage restores it before each move so the pinch
     * scale applies from the gesture start, not cumulatively.
     */
    private final Matrix snapshotMatrix = new Matrix();
    /**
     * Crop frame in view coordinates: the drawing rect, cut to a centred square when the view is
     * taller than wide.
     */
    private final RectF viewRect = new RectF();
    private final RectF imageRect = new RectF();         // 画像の境界
    private float maxScale = 4.0f;
    private float minScale = 0.1f;
    private float fitScale = 0.0f;
    private TouchState state = TouchState.NON;
    private int primaryPointerId;                        // 複数指タッチのポインタID
    private int secondaryPointerId;                      // 複数指タッチのポインタID
    private float firstTouchX;                           // 複数指タッチの開始点
    private float firstTouchY;                           // 複数指タッチの開始点
    private float secondTouchX;                          // 複数指タッチの開始点
    private float secondTouchY;                          // 複数指タッチの開始点
    private float pinchSpan;
    private float pinchCenterX;
    private float pinchCenterY;
    /**
     * Scales at which the image height or width exactly matches the frame; 0 means no limit.
     */
    private float heightScaleLimit = 0.0f;
    private float widthScaleLimit = 0.0f;
    /**
     * Set during one gesture when a pinch has crossed a fit limit, letting the opposite direction
     * snap back to that limit; cleared in beginTouch.
     */
    private boolean zoomInXLimitHit = false;
    private boolean zoomInYLimitHit = false;
    private boolean zoomOutXLimitHit = false;
    private boolean zoomOutYLimitHit = false;
    protected boolean matrixDirty;
    /**
     * True after onRestoreInstanceState, so the next resetLayout keeps the restored matrix instead
     * of refitting.
     */
    private boolean stateRestored;

    public TrimImageView(Context context) {
        super(context);
    }

    public TrimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
     * ピンチ開始時の座標と比較してピンチスケールを計算
     */
    private float getPinchScale(
            MotionEvent motionEvent) {
        // Uses pointer indexes 0 and 1; for example a start span of 100 and a current span of 150
        // give 1.5.
        float distX = motionEvent.getX(0) - motionEvent.getX(1);
        float distY = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.hypot(distX, distY) / pinchSpan;
    }

    /*
     * クリッピングなしの画像領域を作成
     */
    private RectF getImageBoundsAt(float dx, float dy) {
        // Maps the four corners through workMatrix and then shifts them by (dx, dy); the rect is
        // built from corners 0, 2 and 5, giving the left, top, right and bottom edges.
        float[] ptImage = new float[8];
        ptImage[0] = imageRect.left;
        ptImage[1] = imageRect.top;
        ptImage[2] = imageRect.right;
        ptImage[3] = imageRect.top;
        ptImage[4] = imageRect.right;
        ptImage[5] = imageRect.bottom;
        ptImage[6] = imageRect.left;
        ptImage[7] = imageRect.bottom;
        workMatrix.mapPoints(ptImage);

        for (int i = 0; i < 8; i += 2) {
            ptImage[i] += dx;
            ptImage[i + 1] += dy;
        }

        return new RectF(
                ptImage[0], ptImage[1],
                ptImage[2], ptImage[5]
        );
    }

    /*
     * ビューの中心を基準として再スケーリングをする
     * @params float
     */
    private void scaleAroundCenter(
            float scale) {
        // 渡したスケール値が0以外の場合
        if (scale != 0) {
            // 渡したスケール値をもとのサイズと比較して新たなスケール値を計算
            scale = scale / getMatrixScale();
            // 変換マトリクスに対して新たなスケール値を設定したことを変更フラグにセット
            if (workMatrix.postScale(scale, scale, viewRect.width() / 2 + viewRect.left, viewRect.height() / 2 + viewRect.top)) {
                // Marks the cached values stale, because getMatrixScale just read them.
                matrixDirty = true;
                // Example: a target of 2.0 with a current scale of 0.5 posts a factor of 4 around
                // the frame centre.
                super.setImageMatrix(workMatrix);
            }
        }
    }

    /*
     * ビューに応じてレイアウトを適用
     */
    private void resetLayout(boolean layoutChanged) {
        // 画像の復元がないかつレイアウト変更フラグがtrueの場合
        if (!stateRestored && layoutChanged) {
            // スケールタイプとしてCENTER_INSIDEを設定
            super.setScaleType(ScaleType.CENTER_INSIDE);
            // 変更したビューをビューのサイズに応じてセット
            setFrame(getLeft(), getTop(), getRight(), getBottom());
            // Takes a fresh snapshot from the ImageView matrix that the CENTER_INSIDE frame
            // produced.
            setState(TouchState.NON);
        }
        // 変更後の対象Viewからdrawableを取得
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Drawable bounds are in image space; getImageBoundsAt maps them through workMatrix.
            imageRect.set(drawable.getBounds());
        } else {
            imageRect.setEmpty();
        }

        float frameScale = 0.0f;
        if (layoutChanged) {
            Rect rect = new Rect();
            getDrawingRect(rect);
            viewRect.set(rect);

            // ビューの高さが幅を上回っている場合（つまり上下に余裕がある場合)
            if (getHeight() > getWidth()) {
                // ビューを上下にinsetにより余裕るを削る
                viewRect.inset(0, (getHeight() - getWidth()) / 2);
            }

            if (!stateRestored) {
                // フィットしたスケール値を初期化
                fitScale = 0.0f;
                // 画像の範囲を取得
                RectF fitRectF = TrimImageView.this.getImageBoundsAt(0.0f, 0.0f);
                // 画像の高さがビューより大きい場合は縦サイズにあわせる
                if (fitRectF.height() > viewRect.height()) {
                    // Example: a mapped height of 2160 in a 1080 frame gives fitScale 0.5.
                    frameScale = viewRect.height() / fitRectF.height();

                    if (frameScale > 0) {
                        fitScale = frameScale;
                    }
                }

                minScale = getMatrixScale();
                if (fitScale > 0.0f) {
                    minScale *= fitScale;
                }
            }

            // Cover scale, at which the image fills the frame in both directions; for a 2000x1000
            // image in a 1080 square this is max(1.08, 0.54) = 1.08, so maxScale is 4.32.
            frameScale = Math.max(
                    viewRect.height() / imageRect.height(),
                    viewRect.width() / imageRect.width()
            );
            maxScale = 4.0f * frameScale;

            heightScaleLimit = 0.0f;
            widthScaleLimit = 0.0f;
            if (limitToFit) {
                // With the same example, heightScaleLimit is 1.08 and widthScaleLimit 0.54, since
                // both are below maxScale.
                float heightLimitCheck = viewRect.height() / imageRect.height();
                float widthLimitCheck = viewRect.width() / imageRect.width();

                if (heightLimitCheck < maxScale)
                    heightScaleLimit = heightLimitCheck;
                if (widthLimitCheck < maxScale)
                    widthScaleLimit = widthLimitCheck;
            }
        }

        if (stateRestored) {
            // A restored matrix is kept as is; scaleAroundCenter ignores a zero scale.
            frameScale = 0.0f;
        }
        stateRestored = false;
        super.setScaleType(ScaleType.MATRIX);
        super.setImageMatrix(workMatrix);
        // frameScale is an absolute target scale; scaleAroundCenter divides it by the current
        // scale.
        scaleAroundCenter(frameScale);
    }

    /*
     * タッチ方法の判別処理
     */
    private boolean isPastTouchSlop(
            MotionEvent motionEvent) {
        // The secondary ID is -1 until a pinch starts, so findPointerIndex returns -1 and only the
        // primary pointer decides.
        int pointerPrimaryIndex = motionEvent.findPointerIndex(primaryPointerId);
        int pointerSecondaryIndex = motionEvent.findPointerIndex(secondaryPointerId);

        // 開始位置からの移動点からある程度離れていた場合にまとまって検索
        if (pointerPrimaryIndex >= 0) {
            float slopX = motionEvent.getX(pointerPrimaryIndex) - firstTouchX;
            float slopY = motionEvent.getY(pointerPrimaryIndex) - firstTouchY;
            float slopSquare = slopX * slopX + slopY * slopY;
            // 225 is 15 squared, a 15 px slop; a move of (9, 12) gives 81 + 144 = 225 and counts.
            if (slopSquare >= 225.0f) {
                return true;
            }
        } else {
            // A lost primary pointer counts as past the slop, so the gesture moves on.
            return true;
        }
        if (pointerSecondaryIndex >= 0) {
            float slopX = motionEvent.getX(pointerSecondaryIndex) - secondTouchX;
            float slopY = motionEvent.getY(pointerSecondaryIndex) - secondTouchY;
            float slopSquare = slopX * slopX + slopY * slopY;
            return slopSquare >= 225.0f;
        } else {
            return false;
        }
    }

    /*
     * 画像移動処理
     */
    private boolean dragImage(
            MotionEvent motionEvent) {
        // firstTouchX/Y are reset to the current point after every move, so dx and dy are the step
        // since the last event.
        float dx = motionEvent.getX() - firstTouchX;
        float dy = motionEvent.getY() - firstTouchY;

        RectF rectNew = getImageBoundsAt(dx, dy);
        RectF rectOrig = getImageBoundsAt(0, 0);

        // 横方向の移動量を計算
        if (rectOrig.width() < viewRect.width()) {
            // 画像が描画領域より小さい場合、描画領域からはみ出さないように移動
            if (dx >= 0) {
                if (rectOrig.right >= viewRect.right || rectNew.right >= viewRect.right) {
                    // Clamps the step so the right edge lands exactly on the frame's right edge.
                    dx = -(rectOrig.right - viewRect.right);
                }
            } else {
                if (rectOrig.left <= viewRect.left || rectNew.left <= viewRect.left) {
                    dx = -(rectOrig.left - viewRect.left);
                }
            }
        } else if (dx <= 0) {
            // 左方向に移動の場合
            if (rectOrig.right <= viewRect.right || rectNew.right <= viewRect.right) {
                // 画像の右枠が描画領域の内側に入る場合
                // 右枠を描画領域にフィットさせるように移動
                dx = -(rectOrig.right - viewRect.right);
            }
        } else {
            // Example for the left-edge case: a right edge at 1100, a frame right of 1080 and dx
            // -50 would give 1050; in the matching dragging-left case above dx becomes -20, so the
            // edges align.
            if (rectOrig.left >= viewRect.left || rectNew.left >= viewRect.left) {
                // 画像の左枠が描画領域の内側に入る場合
                // 左枠を描画領域にフィットさせるように移動
                dx = -(rectOrig.left - viewRect.left);
            }
        }

        // 縦方向の移動量を計算
        if (rectOrig.height() < viewRect.height()) {
            if (dy >= 0) {
                if (rectOrig.bottom >= viewRect.bottom || rectNew.bottom >= viewRect.bottom) {
                    dy = -(rectOrig.bottom - viewRect.bottom);
                }
            } else {
                if (rectOrig.top <= viewRect.top || rectNew.top <= viewRect.top) {
                    dy = -(rectOrig.top - viewRect.top);
                }
            }
        } else if (dy <= 0) {
            // 上方向に移動の場合
            if (rectOrig.bottom <= viewRect.bottom || rectNew.bottom <= viewRect.bottom) {
                dy = -(rectOrig.bottom - viewRect.bottom);
            }
        } else {
            if (rectOrig.top >= viewRect.top || rectNew.top >= viewRect.top) {
                dy = -(rectOrig.top - viewRect.top);
            }
        }
        // Returns false when both steps were clamped to zero, so onTouchEvent falls through to the
        // superclass.
        boolean moving = true;

        if ((dx != 0) || (dy != 0)) {
            if (workMatrix.postTranslate(dx, dy)) {
                matrixDirty = true;
                super.setImageMatrix(workMatrix);
            }
        }
        firstTouchX = motionEvent.getX();
        firstTouchY = motionEvent.getY();

        if (dx == 0 && dy == 0) {
            moving = false;
        }
        return moving;
    }

    /*
     * 画像スケール処理
     */
    private boolean scaleImage(MotionEvent motionEvent) {
        // Starts from the matrix captured when ZOOMING began, so oldScale is the scale at that
        // moment.
        restoreSnapshotMatrix();
        // タッチ操作前

        float oldScale = getMatrixScale();
        float newScale = 0;
        float xResizeScale = 0.0f;
        float yResizeScale = 0.0f;

        float scaleFactor = getPinchScale(motionEvent);
        float interScale = (oldScale * scaleFactor);

        if (interScale < oldScale) {
            // The small epsilon stops a scale already at the limit from counting as above it
            // because of float rounding.
            if (widthScaleLimit != 0 && ((oldScale - 0.00000005f) > widthScaleLimit || zoomInYLimitHit)) {
                if (interScale < widthScaleLimit) {
                    // Snaps to the width fit; example: oldScale 1.2, limit 1.0 and factor 0.5 give
                    // interScale 0.6, so the factor becomes 1.0 / 1.2 ≈ 0.833.
                    yResizeScale = widthScaleLimit / oldScale;
                }
            }
            if (heightScaleLimit != 0 && ((oldScale - 0.00000005f) > heightScaleLimit || zoomInXLimitHit)) {
                if (interScale < heightScaleLimit) {
                    xResizeScale = heightScaleLimit / oldScale;
                }
            }
            // When both limits apply while zooming out, the larger factor wins, so the image stops
            // at the first fit it reaches.
            if (!(yResizeScale == 0 || xResizeScale == 0))
                newScale = Math.max(yResizeScale, xResizeScale);
            else if (yResizeScale == 0) {
                if (xResizeScale != 0) {
                    newScale = xResizeScale;
                } else {
                    if (interScale < minScale) {
                        // Without a fit limit, the zoom-out is clamped at minScale.
                        newScale = minScale / oldScale;
                    } else {
                        newScale = scaleFactor;
                    }
                    // Records a crossed limit so a later zoom-in in the same gesture snaps back to
                    // it.
                    if (interScale < widthScaleLimit)
                        zoomOutYLimitHit = true;
                    if (interScale < heightScaleLimit)
                        zoomOutXLimitHit = true;
                }
            } else newScale = yResizeScale;
        } else {
            if (widthScaleLimit != 0 && ((oldScale + 0.00000005f) < widthScaleLimit || zoomOutYLimitHit)) {
                if (interScale > widthScaleLimit)
                    yResizeScale = widthScaleLimit / oldScale;
            }
            if (heightScaleLimit != 0 && ((0.00000005f + oldScale) < heightScaleLimit || zoomOutXLimitHit)) {
                if (interScale > heightScaleLimit)
                    xResizeScale = heightScaleLimit / oldScale;
            }

            // When zooming in, the smaller factor wins, stopping at the first fit limit reached.
            if (!(yResizeScale == 0 || xResizeScale == 0))
                newScale = Math.min(yResizeScale, xResizeScale);
            else if (yResizeScale == 0) {
                if (xResizeScale != 0) {
                    newScale = xResizeScale;
                } else {
                    if (interScale > maxScale) {
                        // Clamps the zoom-in at maxScale.
                        newScale = maxScale / oldScale;
                    } else {
                        newScale = scaleFactor;
                    }

                    if (interScale > widthScaleLimit)
                        zoomInYLimitHit = true;
                    if (interScale > heightScaleLimit)
                        zoomInXLimitHit = true;
                }
            } else newScale = yResizeScale;
        }
        if (workMatrix.postScale(newScale, newScale, pinchCenterX, pinchCenterY)) {
            RectF imageBounds = getImageBoundsAt(0, 0);
            float moveBorderX = 0.0f;
            float moveBorderY = 0.0f;

            // 画像境界が描画枠に対して調整するか判定
            if (imageBounds.width() < viewRect.width()) {
                if (imageBounds.left <= viewRect.left) {
                    moveBorderX = -(imageBounds.left - viewRect.left);
                }
                if (imageBounds.right >= viewRect.right) {
                    moveBorderX = -(imageBounds.right - viewRect.right);
                }
            } else {
                // ピンチ処理で画面外に出ないように調整
                if (imageBounds.left >= viewRect.left) {
                    moveBorderX = -(imageBounds.left - viewRect.left);
                }
                if (imageBounds.right <= viewRect.right) {
                    moveBorderX = -(imageBounds.right - viewRect.right);
                }
            }

            if (imageBounds.height() < viewRect.height()) {
                if (imageBounds.top <= viewRect.top) {
                    moveBorderY = -(imageBounds.top - viewRect.top);
                }
                if (imageBounds.bottom >= viewRect.bottom) {
                    moveBorderY = -(imageBounds.bottom - viewRect.bottom);
                }
            } else {
                if (imageBounds.top >= viewRect.top) {
                    moveBorderY = -(imageBounds.top - viewRect.top);
                }
                if (imageBounds.bottom <= viewRect.bottom) {
                    moveBorderY = -(imageBounds.bottom - viewRect.bottom);
                }
            }

            if ((moveBorderX != 0) || (moveBorderY != 0)) {
                if (!workMatrix.postTranslate(moveBorderX, moveBorderY)) {
                    // Returns true in every path, so the ZOOMING case always consumes the move.
                    return true;
                }
            }

            matrixDirty = true;
            super.setImageMatrix(workMatrix);
        }
        return true;
    }

    /*
     * ピンチ開始処理
     */
    private void startPinch(
            MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() > 1) {
            primaryPointerId = motionEvent.getPointerId(0);
            firstTouchX = motionEvent.getX(0);
            firstTouchY = motionEvent.getY(0);

            secondaryPointerId = motionEvent.getPointerId(1);
            secondTouchX = motionEvent.getX(1);
            secondTouchY = motionEvent.getY(1);

            float span = (float) Math.hypot(secondTouchX - firstTouchX, secondTouchY - firstTouchY);
            // Fingers closer than 15 px leave the state unchanged, which also keeps pinchSpan from
            // being near zero in getPinchScale.
            if (span < 15.0f) return;
            pinchSpan = span;

            pinchCenterX = (firstTouchX + secondTouchX) / 2.0f;
            pinchCenterY = (firstTouchY + secondTouchY) / 2.0f;
            // CHECKING waits for the slop before ZOOMING takes the snapshot that scaleImage starts
            // from.
            setState(TouchState.CHECKING);
        }
    }

    /*
     * ジェスチャ終了時の処理
     */
    private void onGestureEnd() {

    }

    /*
     * タッチ開始時の処理
     */
    private void beginTouch(
            MotionEvent motionEvent) {
        // 設定したポインタ設定を初期化
        primaryPointerId = 0;
        // -1 matches no pointer, so isPastTouchSlop ignores a second finger until startPinch sets
        // one.
        secondaryPointerId = -1;

        firstTouchX = motionEvent.getX();
        firstTouchY = motionEvent.getY();

        secondTouchX = firstTouchX;
        secondTouchY = firstTouchY;

        // The limit flags last for a single gesture only.
        zoomInXLimitHit = false;
        zoomInYLimitHit = false;
        zoomOutXLimitHit = false;
        zoomOutYLimitHit = false;

        setState(TouchState.WAITING);
    }

    private void beginZoom(
            MotionEvent motionEvent) {
        setState(TouchState.ZOOMING);
    }

    /*
     * 画像の倍率を計算
     */
    private float getMatrixScale() {
        updateMatrixValues();
        // Indexes 0 and 4 are the x and y scale entries; a value of 0 or less returns 1.0, which
        // keeps the divisions in callers finite.
        float scale = Math.min(matrixValues[0], matrixValues[4]);
        return scale <= 0 ? 1.0f : scale;
    }

    /*
     * タッチ状態を設定
     */
    private void setState(
            TouchState newState) {
        // Moving to NON always takes a new snapshot, even from NON; other states take one only
        // when the state changes.
        if (state != newState || state == TouchState.NON) {
            state = newState;
            // workMatrix is reset to the displayed matrix, dropping any edits the ImageView did
            // not receive.
            snapshotMatrix.set(getImageMatrix());
            if (!workMatrix.equals(snapshotMatrix)) {
                workMatrix.set(snapshotMatrix);
                matrixDirty = true;
            }
        }
    }

    /*
     * 画像の切り抜き処理
     */
    public Bitmap cropImage(Rect rect) {
        Bitmap bitmap = getCurrentImage();
        if (rect != null && !rect.isEmpty()) {
            // rect is in view pixels because getCurrentImage is view-sized; Bitmap.createBitmap
            // throws if rect extends past the bitmap.
            Bitmap resizeImg = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), null, false);
            // The full view bitmap is recycled, so only the cropped copy is usable afterwards.
            bitmap.recycle();
            return resizeImg;
        }
        // A null or empty rect returns the whole rendered view.
        return bitmap;
    }

    public boolean hasImage() {
        return (getDrawable() != null);
    }

    protected void restoreSnapshotMatrix() {
        workMatrix.set(snapshotMatrix);
        matrixDirty = true;
    }

    protected boolean updateMatrixValues() {
        if (matrixDirty) {
            workMatrix.getValues(matrixValues);
            matrixDirty = false;
            return true;
        }
        return false;
    }

    /*
     * 現在描画している画面イメージをビットマップとして取得
     */
    public Bitmap getCurrentImage() {
        // Renders the drawable through the current image matrix into a bitmap the size of the
        // view.
        Bitmap resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.setMatrix(super.getImageMatrix());
        super.getDrawable().draw(canvas);
        return resultBitmap;
    }

    /*
     * 操作時のスケールを取得し返す
     */
    public float getScale() {
        return getMatrixScale();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears the restore flag so a layout after the change refits the image.
        stateRestored = false;
    }

    @Override
    protected void onLayout(
            boolean changed,
            int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if ((getWidth() != 0) && (getHeight() != 0)) {
            if (hasImage()) {
                // Set directly, without setState, so no snapshot is taken before resetLayout
                // rebuilds the matrix.
                state = TouchState.NON;
                resetLayout(changed);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            stateRestored = true;
            // Loads the saved values into workMatrix; resetLayout then applies it while
            // stateRestored keeps it from refitting.
            System.arraycopy(savedState.matrixValues, 0, matrixValues, 0, savedState.matrixValues.length);
            workMatrix.setValues(matrixValues);
            this.state = savedState.state;
            this.minScale = savedState.minScale;
            this.fitScale = savedState.fitScale;
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        // Refreshes the cache so the saved values reflect the latest workMatrix.
        updateMatrixValues();
        savedState.state = state;
        savedState.minScale = minScale;
        savedState.fitScale = fitScale;
        // Assigns the view's own array, whose values writeToParcel reads when the state is
        // written.
        savedState.matrixValues = matrixValues;
        return savedState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!hasImage()) return super.onTouchEvent(motionEvent);

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Consumes DOWN so the view receives the later MOVE and POINTER events of the
                // gesture.
                beginTouch(motionEvent);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                onGestureEnd();
                setState(TouchState.NON);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                switch (state) {
                    case CHECKING:
                        // Two-finger flow: CHECKING becomes ZOOMING once either finger passes the
                        // slop.
                        if (isPastTouchSlop(motionEvent)) {
                            beginZoom(motionEvent);
                            return true;
                        }
                        break;
                    case DRAGGING:
                        if (dragImage(motionEvent)) {
                            return true;
                        }
                        break;
                    case WAITING:
                        // One-finger flow: WAITING becomes DRAGGING once the finger passes the
                        // slop.
                        if (isPastTouchSlop(motionEvent)) {
                            onGestureEnd();
                            setState(TouchState.DRAGGING);
                            return true;
                        }

                        break;
                    case ZOOMING:
                        scaleImage(motionEvent);
                        return true;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Lifting any finger ends the pinch; the remaining finger does nothing more until
                // a new DOWN.
                setState(TouchState.NON);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                switch (state) {
                    case WAITING:
                        onGestureEnd();
                        break;
                    case DRAGGING:
                        break;
                    // A second finger in NON, CHECKING or ZOOMING is passed to the superclass and
                    // starts no pinch.
                    default:
                        return super.onTouchEvent(motionEvent);
                }
                if (motionEvent.getPointerCount() > 1) {
                    startPinch(motionEvent);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                onGestureEnd();
                setState(TouchState.NON);
                break;
            }

        }

        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A new bitmap always gets a full refit into the frame.
        resetLayout(true);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Ignores the argument and always applies workMatrix, so outside callers cannot replace
        // the matrix.
        super.setImageMatrix(workMatrix);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Ignores the argument and forces MATRIX, which the workMatrix handling depends on.
        super.setScaleType(ScaleType.MATRIX);
    }

    enum TouchState {
        /**
         * The int values are what SavedState writes to the parcel.
         */
        NON(0x00),
        WAITING(0x01),
        DRAGGING(0x02),
        CHECKING(0x03),
        ZOOMING(0x04);

        private final static Map<Integer, TouchState> valueMap = new HashMap<>();

        static {
            for (TouchState ev : TouchState.values())
                valueMap.put(ev.getValue(), ev);
        }

        private final int value;

        TouchState(int v) {
            value = v;
        }

        public static TouchState fromValue(int val) {
            TouchState ev = valueMap.get(val);
            // An unknown value restores as NON.
            return (ev == null) ? NON : ev;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * SavedState
     * Statedata of this TrimImageView saet property.
     */
    public final static class SavedState extends BaseSavedState {
        /**
         * Creator field that the Parcelable framework looks up when rebuilding this state.
         */
        public static final Creator<SavedState> CREATOR = new TrimImageViewCreator();

        private float[] matrixValues = new float[9];
        private float minScale;
        private float fitScale;
        private TouchState state;

        public SavedState(Parcel source) {
            super(source);
            readFromParcel(source);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private void readFromParcel(Parcel source) {
            // The read order must mirror writeToParcel: state, minScale, fitScale, then the nine
            // matrix values.
            state = TouchState.fromValue(source.readInt());
            minScale = source.readFloat();
            fitScale = source.readFloat();
            source.readFloatArray(matrixValues);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state.getValue());
            out.writeFloat(minScale);
            out.writeFloat(fitScale);
            out.writeFloatArray(matrixValues);
        }
    }
}
