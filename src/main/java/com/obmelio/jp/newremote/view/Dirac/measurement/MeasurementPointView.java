/*
 * Draws up to nine listening points from fixed centimetre offsets, scaled so 300 cm spans the
 * view's width and height, with the main listening position at the centre. A bit mask marks the
 * measured points, which are filled while the others are outlined, and the current point gets an
 * extra ring. A tap released near a point reports its index to the listener. getPointLabel
 * describes where the current point lies, in cm or inches.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

/**
 * Map of the listening points of a measurement around the main listening position (seen from above, the
 * speakers in front): measured points filled, the current one ringed; a tap on a point selects it.
 */
public final class MeasurementPointView extends View {
	public interface PointSelectionListener
	{
		void onPointSelected(int index);
	}

	/** Offsets of the points from the main listening position in cm (right, back); the quick measurement uses the first 3. */
	private static final int[][] OFFSETS = {
			{0, 0}, {-50, 0}, {50, 0}, {-50, -50}, {50, -50}, {-50, 50}, {50, 50}, {0, -50}, {0, 50}
	};

	PointSelectionListener listener;
	private int pointCount = 9;
	private int currentIndex = -1;
	private int measuredMask;
	private boolean notMeter;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MeasurementPointView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setPointCount(int count)
	{
		// Clamps to 1..9, so 0 becomes 1 and 12 becomes 9.
		pointCount = Math.max(1, Math.min(count, OFFSETS.length));
		invalidate();
	}

	public void setCurrentIndex(int index)
	{
		currentIndex = index;
		invalidate();
	}

	public void setMeasuredMask(int mask)
	{
		measuredMask = mask;
		invalidate();
	}

	public void setNotMeter(boolean notMeter)
	{
		this.notMeter = notMeter;
	}

	/** Where the microphone goes for the current point, e.g. "2 (50 cm left)". */
	public String getPointLabel(boolean isNotMeter)
	{
		if (currentIndex < 0 || currentIndex >= pointCount)
			return "";
		int[] offset = OFFSETS[currentIndex];
		StringBuilder where = new StringBuilder();
		appendOffset(where, offset[0], "left", "right", isNotMeter);
		appendOffset(where, offset[1], "front", "back", isNotMeter);
		// Index 3 ({-50, -50}) gives "4 (50 cm left, 50 cm front)", and index 0 ({0, 0}) gives "1
		// (main listening position)".
		return String.format(Locale.US, "%d (%s)", currentIndex + 1, where.length() > 0 ? where : "main listening position");
	}

	private static void appendOffset(StringBuilder where, int cm, String minus, String plus, boolean inch)
	{
		if (cm == 0)
			return;
		if (where.length() > 0)
			where.append(", ");
		// Inches are rounded, so 50 cm shows as 20 in.
		int distance = Math.abs(cm);
		where.append(inch ? Math.round(distance / 2.54f) + " in " : distance + " cm ");
		where.append(cm < 0 ? minus : plus);
	}

	private float pointX(int index)
	{
		// On a 600 px wide view, an offset of -50 cm lands at 300 - 50 * 2 = 200 px.
		return getWidth() / 2.0f + OFFSETS[index][0] * getWidth() / 300.0f;
	}

	private float pointY(int index)
	{
		// Negative (front) offsets are drawn above the centre.
		return getHeight() / 2.0f + OFFSETS[index][1] * getHeight() / 300.0f;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float radius = Math.min(getWidth(), getHeight()) / 20.0f;
		for (int i = 0; i < pointCount; i++)
		{
			// Bit i of the mask marks point i. For example, mask 5 (binary 101) marks points 0 and
			// 2.
			boolean measured = (measuredMask & (1 << i)) != 0;
			paint.setColor(ResourceUtils.getColor2(measured ? R.color.C089 : R.color.C087));
			paint.setStyle(measured ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setStrokeWidth(radius / 4);
			canvas.drawCircle(pointX(i), pointY(i), radius, paint);
			if (i == currentIndex)
			{
				paint.setStyle(Paint.Style.STROKE);
				// The current point's ring is 1.6 times the radius and uses the stroke width set
				// above.
				canvas.drawCircle(pointX(i), pointY(i), radius * 1.6f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// DOWN must be consumed so that the UP of the same gesture reaches this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			return true;
		if (event.getAction() != MotionEvent.ACTION_UP)
			return false;
		// A hit needs the release within an eighth of the shorter side. Where hit areas overlap,
		// the lowest index wins.
		float limit = Math.min(getWidth(), getHeight()) / 8.0f;
		for (int i = 0; i < pointCount; i++)
		{
			if (Math.hypot(event.getX() - pointX(i), event.getY() - pointY(i)) <= limit)
			{
				if (listener != null)
					listener.onPointSelected(i);
				return true;
			}
		}
		return false;
	}
}
