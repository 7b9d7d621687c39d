/*
 * Shows progress as percent text and a circular arc in one compound layout. init inflates the
 * layout, finds the two labels, adds a CircleView into the progress_circle frame, and hands a
 * ProgressInvalidator to ExternalAppUtils.whenLaidOut. setProgress takes a fraction and passes it
 * to both the text and the arc. setProgressText hides the label when given null.
 */
package com.obmelio.jp.newremote.view.Dirac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.pioneer.pioneerremote.R;

public final class DiracProgressView extends RelativeLayout {

    private TextView progressText;
    private TextView percentText;
    CircleView circleView;

    public DiracProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public DiracProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DiracProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.layout_dirac_progress, this);

        progressText = (TextView) findViewById(R.id.progress_text);
        percentText = (TextView) findViewById(R.id.progress_persent);

        circleView = new CircleView(getContext());
        // Turns drawing on explicitly so that the added view's onDraw is invoked.
        circleView.setWillNotDraw(false);
        FrameLayout circle = (FrameLayout) findViewById(R.id.progress_circle);
        circle.addView(circleView);

        ExternalAppUtils.whenLaidOut(this, new ProgressInvalidator(this));
    }

    public void setProgress(float progress) {
        // The fraction is truncated, not rounded: 0.456 becomes 45.6, cast to 45, and is shown as
        // "45%".
        percentText.setText(String.format("%d%%", (int) (progress * 100)));
        circleView.setProgress(progress);
    }
    public void setProgressText(String text) {
        // Null sets the label to GONE so it takes no space, and the previous text is left in
        // place.
        progressText.setVisibility(text == null ? GONE : VISIBLE);
        if (text != null) {
            progressText.setText(text);
        }
    }

    public static class CircleView extends View {

        private float progress;
        private Paint paint;

        public CircleView(Context context) {
            super(context);
            paint = new Paint();
        }

        public void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float width = canvas.getWidth();
            float height = canvas.getHeight();
            float thickness = 4;

            // The rectangle is inset by the stroke thickness on every side so the 4-pixel stroke
            // stays inside the view bounds.
            RectF border = new RectF(thickness, thickness, width - thickness, height - thickness);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ResourceUtils.getColor2(R.color.C123));
            paint.setStrokeWidth(thickness);
            canvas.drawArc(border, -90, 360, false, paint);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ResourceUtils.getColor2(R.color.C124));
            paint.setStrokeWidth(thickness);
            canvas.drawArc(border, -90, (360 * progress), false, paint);
        }

        /**
         * fontsColor is a color resource id, resolved through getResources() before it is set on
         * the shared paint.
         */
        public void setColor(int fontsColor) {

            paint.setColor(getResources().getColor(fontsColor));
            invalidate();
        }
    }
}
