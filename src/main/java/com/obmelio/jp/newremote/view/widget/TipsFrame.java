/*
 * Tooltip-style layout hosted in a FrameLayout and pointing at an anchor view. show adds it with
 * wrap-content size if needed, hides it as INVISIBLE and hands a PositionTask to
 * ExternalAppUtils.whenLaidOut. positionAt centres it on the anchor, clamps it inside the parent,
 * picks above or below and moves the arrow-side padding. It then rebuilds the background: a
 * rounded rectangle in fillColor plus a triangle at anchorX.
 */
package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obmelio.pioneer.pioneerremote.R;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.ViewAnimator;

public class TipsFrame extends LinearLayout {
	public interface TipsDelegate {
		void onStateChanged(TipsFrame tipsFrame, boolean animate);
	}
	private TipsDelegate delegate;

	/**
	 * Cleared by show and set by dismissInternal, which returns early once it is set, so the
	 * delegate is told at most once per show.
	 */
	private boolean shown;
	/**
	 * Arrow tip x, measured from this frame's left edge.
	 */
	protected int anchorX;

	private int fillColor = Color.WHITE;
	/**
	 * True when the frame sits below the anchor, putting the arrow on the top edge pointing up.
	 */
	private boolean aboveAnchor;
	/**
	 * Padding added on the arrow side last time, subtracted before the next placement so padding
	 * does not build up.
	 */
	private int appliedClad;

	public TipsFrame(Context context) {
		super(context);
	}

	public TipsFrame(Context context, AttributeSet attr) {
		super(context, attr);
		readAttributes(context, attr);
	}

	public TipsFrame(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		readAttributes(context, attr);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TipsFrame);
			fillColor  = a.getInt(0, fillColor);
		}
	}

	private void notifyDelegate(boolean animate) {
		if (delegate != null) {
			delegate.onStateChanged(this, animate);
		}
	}
	
	/**
	 * anchorSize is the strip kept clear for the arrow, and the rounded body fills the rest.
	 * Before layout the width is 0 and null is returned, so positionAt keeps the current
	 * background.
	 */
	protected Drawable createBackground(int anchorSize) {
		Resources resources = getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		final int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
		final int arrowWide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics);
		final int width = getWidth();
		final int height = getHeight();

		if (width == 0) return null;
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setDensity(metrics.densityDpi);

		final int top = aboveAnchor ? anchorSize : 0;
		final int bottom = aboveAnchor ? height : height - anchorSize;

		Canvas canvas = new Canvas(bitmap);
		
		Paint paint = new Paint();
		
		paint.setColor(fillColor);
		canvas.drawRoundRect(new RectF(0, top, width, bottom), radius, radius,  paint);
		
		Path path = new Path();
		
		// The triangle's base is twice arrowWide wide on the body edge, and its tip lies
		// anchorSize beyond it at anchorX.
		if (aboveAnchor) {
			path.moveTo(anchorX - arrowWide, top); 
			path.lineTo(anchorX, top - anchorSize); 
			path.lineTo(anchorX + arrowWide, top);  
		} else {
			path.moveTo(anchorX + arrowWide, bottom); 
			path.lineTo(anchorX, bottom + anchorSize); 
			path.lineTo(anchorX - arrowWide, bottom);  
		}
		
		path.close();
		canvas.drawPath(path, paint);
		
		return new BitmapDrawable(resources, bitmap);
	}

    /**
     * Starts transparent, collapsed and offset toward the arrow, with anchorX - width / 2 moving
     * the centre onto the arrow. It then chains fade, scale and translation back to rest with an
     * overshoot.
     */
    protected void animateIn() {
    	setVisibility(TipsFrame.VISIBLE);
    	setScaleX(0);
    	setScaleY(0);
    	setTranslationX(anchorX - (getWidth() / 2));
    	setTranslationY((aboveAnchor ? -getHeight() : getHeight()) / 2);
    	setAlpha(0);
    	
    	ViewAnimator vt = new ViewAnimator(this, 250);
    	vt.setInterpolator(new OvershootInterpolator());
    	vt.chainFadeTo(1);
    	vt.chainScaleX(1);
    	vt.chainTranslate(0, 0);
    	vt.start();
    }

	public void show(FrameLayout parentFrame, View anchor) {
		if (getParent() == null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT
					);

			parentFrame.addView(this, lp);
		}

		shown = false;
		setVisibility(TipsFrame.INVISIBLE);
		// Placement needs the measured sizes of frame, anchor and parent, so it waits for layout.
		ExternalAppUtils.whenLaidOut(parentFrame, new PositionTask(this, parentFrame, anchor));
	}

	public void dismiss(boolean animate) {
		dismissInternal(animate, true);
	}
	
	public void dismissInternal(boolean animate, boolean remove) {
		if (shown) return;
		
		shown = true;

		int anchorX = this.anchorX;
		int targetX = getWidth() / 2;
		int targetY = (aboveAnchor ? -getHeight() : getHeight()) / 2;

		notifyDelegate(animate);
	}
	
	/**
	 * Example: an anchor at x 300 and 40 wide, in a parent at 0 that is 360 wide, with a frame 200
	 * wide, gives x = 220. This is clamped to 160, so anchorX = 320 - 160 = 160.
	 */
	protected void positionAt(FrameLayout parent, View anchor) {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

		int loc1[] = new int[2];
		int loc2[] = new int[2];
		int clad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
		
		anchor.getLocationOnScreen(loc1);
		parent.getLocationOnScreen(loc2);
		
		int x = loc1[0] - loc2[0] + 
				(anchor.getWidth() / 2) - (getWidth() / 2);
		int y = loc1[1] - loc2[1];
		
		if (x < 0)	x = 0;
		if (x + getWidth() > parent.getWidth()) {
			x = parent.getWidth() - getWidth();
		}

		anchorX = loc1[0] - loc2[0] + (anchor.getWidth() / 2) - x;
		
		// Must run before appliedClad and aboveAnchor change, because it strips the previous
		// placement's padding; a top padding of 26 with 16 added last time gives baseTop 10.
		int baseTop = getPaddingTop() - (aboveAnchor ? appliedClad : 0);
		int baseBottom = getPaddingBottom() - (aboveAnchor ? 0 : appliedClad);
		appliedClad = clad;
		
		// Goes above the anchor when the space above fits the frame plus the arrow strip, and
		// otherwise starts at the anchor's bottom edge.
		if (y >= getHeight() + clad) {
			aboveAnchor = false;
			y -= getHeight() + clad;
			
			setPadding(getPaddingLeft(), baseTop, 
					getPaddingRight(), baseBottom + clad);
		} else {
			aboveAnchor = true;
			y += anchor.getHeight();
			
			setPadding(getPaddingLeft(), baseTop + clad, 
					getPaddingRight(), baseBottom);
		}
		
		// Relies on the parent being a FrameLayout, as show arranges; the margins carry the
		// position.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		
		lp.leftMargin = x;
		lp.topMargin = y;
		
		setLayoutParams(lp);

		Drawable background = createBackground(clad);

		if (background != null) {
			setBackgroundDrawable(background);
		}
	}

	/**
	 * Only stores the colour for the next generated background; nothing is redrawn and super is
	 * not called.
	 */
	@Override
	public void setBackgroundColor(int color) {
		this.fillColor = color;
	}
	
	public void setDelegate(TipsDelegate delegate) {
		this.delegate = delegate;
	}
}
