/*
 * Slider whose highlight drawable covers the whole track and acts as a glow. Touching sets it to
 * full alpha and holds it there, and releasing starts a repeating TimerScheduler driven by a
 * GlowUpdateListener. The base drawable is made fully transparent at construction. Each layout
 * reapplies glowAlpha, so relayout keeps the current glow level.
 */
package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obmelio.jp.newremote.view.TimerScheduler;

public class StepSlideBarGlow extends SeekBarBase {
	TimerScheduler glowAnimator;
	int glowAlpha;
	
	public StepSlideBarGlow(Context context) {
		super(context);
		resetGlow();
	}

	public StepSlideBarGlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetGlow();
	}

	public StepSlideBarGlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		resetGlow();
	}
	
	/**
	 * Cancels any earlier timer so that only one schedule drives the glow; with pressed true the
	 * alpha stays at 255 and no timer starts.
	 */
	private void animateGlow(boolean pressed) {
		if (glowAnimator != null) {
			glowAnimator.cancel(0);
		}
		
		glowAlpha = 255;
		highlightDrawable.mutate().setAlpha(glowAlpha);
		invalidate();

		if (!pressed) {
			glowAnimator = new TimerScheduler(new Handler(), 1);
			glowAnimator.scheduleRepeating(0, 20, 20, new GlowUpdateListener(this));
		}		
	}

	/**
	 * highlightDrawable must already be set by the superclass constructor, since it is used
	 * without a null check. mutate keeps the alpha change from reaching other drawables loaded
	 * from the same resource.
	 */
	private void resetGlow() {
		glowAlpha = 0;
		highlightDrawable.mutate().setAlpha(glowAlpha);
		if (hasBaseDrawable) {
			baseDrawable.mutate().setAlpha(0);			
		}
	}
	
	@Override
	protected void layoutHorizontal(int units, Rect unused) {
		super.layoutHorizontal(units, unused);
		highlightDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
		highlightDrawable.mutate().setAlpha(glowAlpha);
	}
	
	@Override
	protected void layoutVertical(int units, Rect bounds) {
		super.layoutVertical(units, bounds);
		highlightDrawable.setBounds(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
		highlightDrawable.mutate().setAlpha(glowAlpha);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (baseDrawable != null) {
			baseDrawable.draw(canvas);
		}

		if (highlightDrawable != null) {
			highlightDrawable.draw(canvas);
		}

		if (thumbDrawable != null && isEnabled()) {
			thumbDrawable.draw(canvas);
		}
	}

	/**
	 * Always hands the event on to SeekBarBase after updating the glow.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// keep the glow at full strength while touched
			animateGlow(true);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			animateGlow(false);
			break;
		}

		return super.onTouchEvent(event);
	}
}
