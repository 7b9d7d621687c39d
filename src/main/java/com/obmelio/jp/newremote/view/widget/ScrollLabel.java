/*
 * Draws one line of text from a bitmap rendered offscreen. When the text is narrower than the view
 * it is placed by gravity, and otherwise a linear ValueAnimator scrolls it left. Every text, size,
 * colour or gravity change goes through updateBitmap, which re-renders and then calls resetScroll,
 * and width and visibility changes call resetScroll too. resetScroll cancels any pending or
 * running pass and, when scrolling is possible, schedules scrollRunnable after a pause; each
 * finished pass re-posts the runnable.
 */
package com.obmelio.jp.newremote.view.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obmelio.pioneer.pioneerremote.R;

public class ScrollLabel extends View {
    private int bitmapHeight;
    int bitmapWidth;

    private String text;
    private int gravity;

    private TextPaint paint;
    private Bitmap bitmap;

    Handler handler = new Handler();
    
    private int lastWidth;
    /**
     * How far left, in pixels, the bitmap is shifted; the animator writes it and onDraw reads it.
     */
    float scrollOffset;
    
    ValueAnimator scrollAnimator;

	/**
	 * One scroll pass lasts 100 ms per overflow pixel and travels the overflow plus both
	 * horizontal paddings. With text 300 px, view 200 px and 10 px padding on each side, the text
	 * moves 120 px in 10000 ms. When the widths are equal the pass has zero length and does not
	 * repeat.
	 */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (bitmapWidth >= getWidth() && paint != null) {
				int dur = 100 * (bitmapWidth - getWidth());
				float dist = bitmapWidth - getWidth() + getPaddingRight() + getPaddingLeft();
				
				scrollAnimator = ValueAnimator.ofFloat(0, dist);
				scrollAnimator.setDuration(dur);
				scrollAnimator.setInterpolator(new LinearInterpolator());
				scrollAnimator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {	}
					@Override
					public void onAnimationCancel(Animator animator) {	}
					@Override
					public void onAnimationRepeat(Animator animator) {	}
					@Override
					public void onAnimationEnd(Animator animator) {
						// Repeats only while the label is visible, attached and strictly narrower
						// than the text; otherwise the cycle stops until resetScroll starts it
						// again.
						if (getVisibility() == View.VISIBLE && getParent() != null && 
								bitmapWidth > getWidth()) {
							handler.postDelayed(scrollRunnable, 1000);
						}
					}
				});
				scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						scrollOffset = (float) valueAnimator.getAnimatedValue();
						postInvalidate();
					}
				});
				scrollAnimator.start();
			}
		}
	};

	public ScrollLabel(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public ScrollLabel(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initAttributes(context, attrs);
	}

	public ScrollLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * After this, handler, paint and bitmap are null, so resetScroll and scheduleScroll return at
	 * once and onDraw draws nothing. The paint-based setters and getters are not usable
	 * afterwards.
	 */
	public void release() {
		handler.removeCallbacks(scrollRunnable);
		handler = null;
		paint = null;
		text = null;
		bitmap = null;
		if (scrollAnimator != null) {
			// Listeners go first because cancel fires onAnimationEnd, which would otherwise post
			// another pass.
			scrollAnimator.removeAllListeners();
			scrollAnimator.cancel();
			scrollAnimator = null;
		}
	}
	
	private float dipToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	/**
	 * Without attributes the text is 16 sp, gravity stays 0 and text stays null.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		paint = new TextPaint();
		paint.setAntiAlias(true);
		
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollLabel);
			paint.setTextSize(a.getDimension(3, spToPx(16)));
			paint.setColor(a.getColor(2, Color.BLACK));
			
			gravity = a.getInt(0, Gravity.TOP | Gravity.LEFT);
			text = a.getString(1);
		} else {
			paint.setTextSize(spToPx(16));
		}
		
		// The view has no parent yet during construction, so resetScroll only zeroes the offset
		// here.
		updateBitmap(true);
	}
	
	/**
	 * With dirtyBitmap true a new bitmap is sized to the measured text. With false the current
	 * bitmap is reused and the text is drawn over it with the current paint, as setTextColor does
	 * when the size is unchanged.
	 */
	private void updateBitmap(boolean dirtyBitmap) {
    	// Null or empty text drops the bitmap; invalidate runs only if there was one to clear.
    	if (text == null || text.length() == 0) {
    		if (bitmap != null) {
    			bitmap = null;
    			bitmapWidth = 0;
    			bitmapHeight = 0;

    			invalidate();
    		}

    		return;
    	}
    	
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
    	Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    	
    	Canvas canvas;
    	if (dirtyBitmap || bitmap == null) {
    		int width = (int) Math.ceil(paint.measureText(text));
    		int height = (int) Math.ceil(Math.abs(fontMetrics.top) + fontMetrics.bottom);
    		
    		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    		bitmap.setDensity(metrics.densityDpi);
    		
    		bitmapWidth = width;
    		bitmapHeight = height;

    		canvas = new Canvas(bitmap);
    	} else {
    		canvas = new Canvas(bitmap);
    	}
    	
    	canvas.drawText(text, 0, Math.abs(fontMetrics.ascent), paint);
    	// Any re-render can change whether the text overflows, so scrolling restarts from zero.
    	resetScroll();
    	invalidate();
    }
	
	
	private float pxToSp(float px) {
		return px / getResources().getDisplayMetrics().scaledDensity;
	}
	
	/**
	 * Nothing is scheduled while the view is hidden or detached. It is also skipped before layout
	 * (width 0) or when the text is narrower than the view; in those cases onDraw places the text
	 * by gravity.
	 */
	private void resetScroll() {
		if (handler == null) return;
		
		handler.removeCallbacks(scrollRunnable);
		
		if (scrollAnimator != null) {
			scrollAnimator.removeAllListeners();
			scrollAnimator.cancel();
			scrollAnimator = null;
		}
		
		scrollOffset = 0;
		
		if (getVisibility() != View.VISIBLE || getParent() == null) {
			return;
		}
		
		if (getWidth() == 0 || bitmapWidth < getWidth()) {
			invalidate();
			return;
		}
		
		scheduleScroll();
	}
	
	private float spToPx(float sp) {
		return	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}
	
	final void scheduleScroll() {
		if (handler == null) return;
		
		scrollOffset = 0;
		postInvalidate();
		
		handler.postDelayed(scrollRunnable, 5000);
	}

	public String getText() {
		return text;
	}
	
	public int getTextColor() {
		return paint.getColor();
	}
	
	public float getTextSize() {
		return pxToSp(paint.getTextSize());
	}

	/**
	 * Vertical placement always follows gravity. Horizontal gravity applies only when the text is
	 * narrower than the view, and otherwise x follows the scroll offset; unmatched gravity bits
	 * draw at 0.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) return;
		
		float x;
		float y;
		
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.CENTER_VERTICAL:
			// For example, height 100, padding 10 top and bottom and a bitmap of 30 give y = 10 +
			// (80 - 30) / 2 = 35.
			y = getPaddingTop() + (
						(getHeight() - getPaddingTop() - getPaddingBottom()) - bitmapHeight
					) / 2f;
			break;

		case Gravity.BOTTOM:
			y = getHeight() - getPaddingBottom() - bitmapHeight;
			break;

		case Gravity.TOP:
			y = getPaddingTop();
			break;

		default:
			y = 0;
			break;
		}

		if (bitmapWidth < getWidth()) {
			switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.LEFT:
				x = getPaddingLeft();
				break;

			case Gravity.RIGHT:
				x = getWidth() - getPaddingRight() - bitmapWidth;
				break;

			case Gravity.CENTER_HORIZONTAL:
				x = getPaddingLeft() + (
							(getWidth() - getPaddingRight() - getPaddingLeft()) - bitmapWidth
						) / 2f;
				break;

			default:
				x = 0;
				break;
			}
		} else {
			x = -scrollOffset;
		}

		canvas.drawBitmap(bitmap, x, y, null);
	}
	/**
	 * The overflow depends on width, so scrolling restarts only when the width changes; layout
	 * passes at the same width leave a running pass alone.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		int w = right - left;
		
		if (w != lastWidth) {
			lastWidth = w;
			resetScroll();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		
		resetScroll();
	}

	public void setGravity(int gravity) {
		if (this.gravity != gravity) {
			this.gravity = gravity;
			updateBitmap(true);
		}
	}
	
	/**
	 * Compares references, so an equal but distinct string still re-renders.
	 */
	public void setText(String text) {
		if (this.text != text) {
			this.text = text;
			updateBitmap(true);
		}
	}
	
	public void setTextColor(int color) {
		paint.setColor(color);
		updateBitmap(false);
	}
	
	/**
	 * Takes sp and stores pixels in the paint; getTextSize converts back.
	 */
	public void setTextSize(float size) {
		paint.setTextSize(spToPx(size));
		updateBitmap(true);
	}
}
