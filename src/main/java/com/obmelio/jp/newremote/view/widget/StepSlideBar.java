/*
 * Draws a stepped slider whose highlighted span runs from an edge or the centre of the track to
 * the thumb. Each layout override lets SeekBarBase lay out first and then derives highlightRect
 * from bounds, thumbPosition and the step range. onDraw uses that rectangle as a clip: the base
 * drawable goes outside it, the highlight inside it, then the thumb when enabled.
 */
package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;

public class StepSlideBar extends SeekBarBase {
	private Rect highlightRect;

	public StepSlideBar(Context context) {
		super(context);
	}
	
	public StepSlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StepSlideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void layoutHorizontal(int units, Rect unused) {
		super.layoutHorizontal(units, unused);
		
		if (units != 0 && fromStep != toStep) {
			highlightRect = new Rect(bounds);

			if (fromStep >= 0) {
				highlightRect.left = bounds.left;
				highlightRect.right = thumbPosition;
			} else if (toStep <= 0) {
				highlightRect.left = thumbPosition;
				highlightRect.right = bounds.right;
			} else if (units < 0) {
				highlightRect.left = thumbPosition;
				highlightRect.right = bounds.centerX();
			} else {
				highlightRect.left = bounds.centerX();
				highlightRect.right = thumbPosition;
			}
		} else {
			// With units 0 or a single-step range there is no highlight, so onDraw paints only the
			// base.
			highlightRect = null;
		}
	}
	
	@Override
	protected void layoutVertical(int units, Rect bounds) {
		super.layoutVertical(units, bounds);
		if (units != 0 && fromStep != toStep) {
			highlightRect = new Rect(this.bounds);

			if (fromStep >= 0) {
				highlightRect.bottom = this.bounds.bottom;
				highlightRect.top = thumbPosition;
			} else if (toStep <= 0) {
				highlightRect.top = this.bounds.top;
				highlightRect.bottom = thumbPosition;
			} else if (units < 0) {
				highlightRect.top = this.bounds.centerY();
				highlightRect.bottom = thumbPosition; 
			} else {
				highlightRect.top = thumbPosition; 
				highlightRect.bottom = this.bounds.centerY();
			}
		} else {
			highlightRect = null;
			baseDrawable.setBounds(this.bounds.left, this.bounds.top,
					this.bounds.right, this.bounds.bottom);
		}
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlightRect == null)  {
        	if (baseDrawable != null) {
        		baseDrawable.draw(canvas);
        	}
        } else {
        	if (baseDrawable != null) {
        		canvas.save();
        		canvas.clipRect(highlightRect, Region.Op.DIFFERENCE);
        		baseDrawable.draw(canvas);
        		canvas.restore();
        	}
        	if (highlightDrawable != null) {
        		canvas.save();
        		canvas.clipRect(highlightRect, Region.Op.INTERSECT);
        		highlightDrawable.draw(canvas);
        		canvas.restore();
        	}
        }
        if (thumbDrawable != null && isEnabled()) {
        	thumbDrawable.draw(canvas);
        }
    }
}
