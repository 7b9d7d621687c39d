/*
 * Two-state toggle drawn from two child views: a full-size ImageView holding the on drawable,
 * shown through its alpha, and a white square thumb, 28dp a side, moved by translationX. The
 * checked flag is the only state; every setter and each tap goes through moveThumb, which animates
 * only when asked and attached and otherwise places both views at once. Only a tap notifies the
 * listener, so calling setChecked from code sends no callback. onViewAttached posts a
 * SwitchDeferredTask on the view's own queue.
 */
package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * On/off switch: a track that shows the "on" drawable while checked and a thumb that slides to the
 * side of the state. Tapping toggles it and reports the change to the listener.
 */
public class CustomSwitch extends FrameLayout implements View.OnClickListener {

    public interface CustomSwitchListener {
        void onCheckedChanged(CustomSwitch view, boolean isChecked);
    }

    /**
     * Marker subtype; setOnCheckedChangeListener takes the base interface, so either kind can be
     * set.
     */
    public interface OnCheckedChangeListener extends CustomSwitchListener {
    }

    private static final int ANIMATION_DURATION = 150;

    private final ImageView onView;
    private final View thumbView;
    private boolean checked;
    private CustomSwitchListener listener;

    public CustomSwitch(Context context) {
        this(context, null);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());

        onView = new ImageView(context);
        onView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Starts transparent to match the initial unchecked state.
        onView.setAlpha(0f);
        addView(onView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        thumbView = new View(context);
        thumbView.setBackgroundColor(Color.WHITE);
        addView(thumbView, new LayoutParams(size, size));

        // Minimum size is two thumbs wide and one high; at density 2 the thumb is 56px, giving 112
        // by 56 px.
        setMinimumWidth(size * 2);
        setMinimumHeight(size);
        setOnClickListener(this);
        addOnAttachStateChangeListener(new SwitchAttachListener(this));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        moveThumb(true);
    }

    public void setCheckedNoAnimation(boolean checked) {
        this.checked = checked;
        moveThumb(false);
    }

    public void setOnDrawable(Drawable drawable) {
        onView.setImageDrawable(drawable);
    }

    public void setOnCheckedChangeListener(CustomSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        setChecked(!checked);
        // The state is flipped first, so the listener receives the new value.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled switch draws at half opacity, and onClick ignores its taps.
        setAlpha(enabled ? 1f : 0.5f);
    }

    void onViewAttached(View v) {
        post(new SwitchDeferredTask(this));
    }

    void onViewDetached(View v) {
        // Stops running animations when the view leaves its window.
        thumbView.animate().cancel();
        onView.animate().cancel();
    }

    /** Puts the thumb and track where the state wants them, once the switch has its size. */
    void updateLayout() {
        moveThumb(false);
    }

    private void moveThumb(boolean animate) {
        // Checked puts the thumb's right edge on the switch's right edge: width 112 with thumb 56
        // gives x 56; Math.max holds x at 0 if the thumb is the wider.
        float x = checked ? Math.max(0, getWidth() - thumbView.getWidth()) : 0;
        float alpha = checked ? 1f : 0f;
        // Cancelling first keeps a running animation from overwriting the direct placement below
        // or competing with the new one.
        thumbView.animate().cancel();
        onView.animate().cancel();
        if (animate && isAttachedToWindow()) {
            thumbView.animate().translationX(x).setDuration(ANIMATION_DURATION);
            onView.animate().alpha(alpha).setDuration(ANIMATION_DURATION);
        } else {
            thumbView.setTranslationX(x);
            onView.setAlpha(alpha);
        }
    }
}
