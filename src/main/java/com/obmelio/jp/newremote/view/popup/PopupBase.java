/*
 * Base for popup panels built on InflatedPanel. createView(ViewGroup) inflates the subclass's view
 * and records its parent. show and hide default to scaling and fading in from the centre and out
 * again. The end of the hide animation reaches notifyDismissed through PopupDismissListener, which
 * calls the registered DismissCallback. dismiss and forceDismiss differ only in the forced flag
 * they set before hiding.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;

public abstract class PopupBase extends InflatedPanel
{
    public interface DismissCallback
    {
        void onDismiss();
    }

    private DismissCallback dismissCallback;
    private ViewGroup parentView;
    /**
     * Set just before hide runs, so code that reacts to the dismissal can read isForced to tell a
     * forced close from a normal one.
     */
    private boolean forced = false;
    private View contentView;

    public PopupBase(Context context)
    {
        super( context );
    }

    /**
     * The parent is stored after the subclass's createView returns, so getParentView is still
     * unset inside that method.
     */
    public View createView(ViewGroup parentView)
    {
        View v = createView();
        this.parentView = parentView;
        return v;
    }

    /**
     * The pivot is the point the popup grows from; showAtCenter passes half the width and height,
     * for example (100, 50) for a 200x100 view.
     */
    protected void animateInFrom(Point point)
    {
        View popup = getView();
        popup.setPivotX( point.x );
        popup.setPivotY( point.y );
        popup.setScaleX( 0.0f );
        popup.setScaleY( 0.0f );
        popup.setAlpha( 0.0f );
        ViewAnimator animator = new ViewAnimator( popup );
        animator.chainScaleX( 1.0f );
        animator.chainFadeTo( 1.0f );
        animator.start();
    }

    public void applyLayoutParams(FrameLayout.LayoutParams layoutParams)
    {
        layoutParams.gravity = Gravity.CENTER;
    }

    public void setDismissCallback(DismissCallback callback)
    {
        dismissCallback = callback;
    }

    public void setContentView(View contentView)
    {
        this.contentView = contentView;
    }

    public void hide()
    {
        hideAnimated();
    }

    public void show()
    {
        showAtCenter();
    }

    public void dismiss()
    {
        forced = false;
        hide();
    }

    public void forceDismiss()
    {
        forced = true;
        hide();
    }

    /**
     * Does nothing when no callback has been set.
     */
    public void notifyDismissed()
    {
        if ( dismissCallback != null ) dismissCallback.onDismiss();
    }

    public View getParentView()
    {
        return parentView;
    }

    public boolean isForced()
    {
        return forced;
    }

    protected void showAtCenter()
    {
        View popup = getView();
        animateInFrom( new Point( popup.getWidth() / 2, popup.getHeight() / 2 ) );
    }

    /**
     * When the animator reports that it has finished, PopupDismissListener runs notifyDismissed.
     */
    protected void hideAnimated()
    {
        View popup = getView();
        ViewAnimator animator = new ViewAnimator( popup );
        animator.chainScaleX( 0.0f );
        animator.chainFadeTo( 0.0f );
        animator.startWithListener( new PopupDismissListener( this ) );
    }
}
