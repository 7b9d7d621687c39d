/*
 * Builds property animations for views in two ways. Static helpers create one ValueAnimator, start
 * it at once and report through an optional FinishListener; an instance queues animators for a
 * single view and plays them together in one AnimatorSet. Every animator starts from the view's
 * current value, runs with a linear interpolator and a default length of 200, and writes each
 * frame through one of the small update-listener classes. slideHorizontally and slideInFromBottom
 * hand their work to ExternalAppUtils.whenLaidOut.
 */
package com.obmelio.jp.newremote.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;

public final class ViewAnimator {
    /**
     * Delegates first so animatorSet exists; the set's duration then applies to its children,
     * replacing the 200 each chained animator was created with.
     */
    public ViewAnimator(View view, int duration) {
        this(view);
        animatorSet.setDuration(duration);
    }

    private AnimatorSet animatorSet;
    private ArrayList<Animator> animators;
    private View view;

    public ViewAnimator(View view) {
        this.view = view;
        animatorSet = new AnimatorSet();
        animators = new ArrayList<Animator>(5);
    }

    /**
     * ArgbEvaluator blends each color channel separately, so the in-between values stay packed
     * ARGB ints.
     */
    private static Animator createBackgroundColorAnimator(View view, int duration, int startColor, int endColor, FinishListener callback) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        animator.addUpdateListener(new BackgroundColorListener(view, animator));
        configureAnimator(animator, duration, callback);
        return animator;
    }

    /**
     * Only an exact ColorDrawable gives a start color; any other background, a subclass included,
     * or none at all starts from 0, which is fully transparent.
     */
    private static Animator createBackgroundAnimator(View view, int duration, int finalColor, FinishListener callback) {
        int initialColor = 0;
        Drawable background = view.getBackground();
        if(background != null && background.getClass().equals(ColorDrawable.class)) {
            initialColor = ((ColorDrawable)background).getColor();
        }

        return createBackgroundColorAnimator(view, duration, initialColor, finalColor, callback);
    }

    private static Animator createAlphaAnimator(View target, int duration, float alpha, FinishListener callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(target.getAlpha(), alpha);
        animator.addUpdateListener(new AlphaListener(target, animator));
        configureAnimator(animator, duration, callback);
        return animator;
    }

    /**
     * The paired listener sets both scaleX and scaleY to each frame's value, with the start taken
     * from scaleX alone.
     */
    private static Animator createScaleXAnimator(View target, int duration, float x, FinishListener callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(target.getScaleX(), x);
        animator.addUpdateListener(new ScaleXYListener(animator, target));
        configureAnimator(animator, duration, callback);
        return animator;
    }

    private static Animator createScaleYAnimator(View target, int duration, float y, FinishListener callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(target.getScaleY(), y);
        animator.addUpdateListener(new ScaleYListener(animator, target));
        configureAnimator(animator, duration, callback);
        return animator;
    }

    /**
     * The current translation is cast to int, so a translationX of 12.7 starts the animation at
     * 12.
     */
    private static Animator createTranslationXAnimator(View target, int duration, int x, FinishListener callback) {
        ValueAnimator animator = ValueAnimator.ofInt((int)target.getTranslationX(), x);
        animator.addUpdateListener(new TranslationXListener(target, animator));
        configureAnimator(animator, duration, callback);
        return animator;
    }

    private static Animator createTranslationYAnimator(View target, int duration, int y, FinishListener callback) {
        ValueAnimator animator = ValueAnimator.ofInt((int)target.getTranslationY(), y);
        animator.addUpdateListener(new TranslationYListener(target, animator));
        configureAnimator(animator, duration, callback);
        return animator;
    }

    /**
     * The wrapper is added only for a non-null callback, so CallbackAnimatorListener always has
     * one to call.
     */
    private static void configureAnimator(ValueAnimator animator, int duration, FinishListener callback) {
        if(callback != null) animator.addListener(new CallbackAnimatorListener(callback));
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Each static helper builds and starts its animator right away; fadeTo, scaleYTo, translateXTo
     * and the translateY pair use 200, fadeToWithDuration the given length.
     */
    public static void fadeTo(View target, float alpha, FinishListener callback) {
        createAlphaAnimator(target, 200, alpha, callback).start();
    }

    public static void fadeToWithDuration(View target, int duration, float alpha, FinishListener callback) {
        createAlphaAnimator(target, duration, alpha, callback).start();
    }

    public static void scaleYTo(View target, float scaleY, FinishListener callback) {
        createScaleYAnimator(target, 200, scaleY, callback).start();
    }

    public static void translateXTo(View target, int positionX, FinishListener callback) {
        createTranslationXAnimator(target, 200, positionX, callback).start();
    }

    // No completion callback
    public static void translateYTo(View target, int positionY) {
        createTranslationYAnimator(target, 200, positionY, null).start();
    }

    // Completion callback included
    public static void translateYToWithCallback(View target, int positionY, FinishListener callback) {
        createTranslationYAnimator(target, 200, positionY, callback).start();
    }

    /**
     * Chain methods only queue an animator for this instance's view, with no callback; nothing
     * moves until start or startWithListener.
     */
    public ViewAnimator chainFadeTo(float alpha) {
        addAnimator(createAlphaAnimator(view, 200, alpha, null));
        return this;
    }

    public ViewAnimator chainScaleX(float scaleX) {
        addAnimator(createScaleXAnimator(view, 200, scaleX, null));
        return this;
    }

    public ViewAnimator chainTranslateX(int positionX) {
        addAnimator(createTranslationXAnimator(view, 200, positionX, null));
        return this;
    }

    /**
     * Queues two animators that run side by side when the set starts, so the view moves
     * diagonally.
     */
    public ViewAnimator chainTranslate(int positionX, int positionY) {
        chainTranslateX(positionX);
        chainTranslateY(positionY);
        return this;
    }

    public ViewAnimator chainTranslateY(int positionY) {
        addAnimator(createTranslationYAnimator(view, 200, positionY, null));
        return this;
    }

    public ViewAnimator addAnimator(Animator animator) {
        animators.add(animator);
        return this;
    }

    /**
     * The set passes this interpolator to its children, replacing the linear one configureAnimator
     * gave each.
     */
    public ViewAnimator setInterpolator(TimeInterpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public void start() {
        startWithListener(null);
    }

    /**
     * The listener is attached to the whole set, so it fires when the set as a whole ends or is
     * canceled, not per child.
     */
    public void startWithListener(FinishListener listener) {
        if(listener != null) animatorSet.addListener(new CallbackAnimatorListener(listener));
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * Animates from the current ColorDrawable color, or 0, to finalColor over 200.
     */
    public static void animateBackgroundColor(View view, int finalColor, FinishListener callback) {
        createBackgroundAnimator(view, 200, finalColor, callback).start();
    }

    /**
     * With a container width of 1080 and fromRight true, overlay is placed at x 1080 and its
     * translation animated to 0 while currentView slides to -1080; false mirrors both.
     * SlideHorizontalAction receives overlay as its view and currentView as its overlay, so
     * currentView is the one removed afterwards.
     */
    public static void slideHorizontally(FrameLayout container, View currentView, View overlay, boolean fromRight, FinishListener listener) {
        int overlayEndX = fromRight ? -container.getWidth() : container.getWidth();
        int newViewStartX = fromRight ? container.getWidth() : -container.getWidth();

        ExternalAppUtils.whenLaidOut(overlay, new SlideHorizontalAction(overlay, newViewStartX, currentView, overlayEndX, container, listener));
    }

    /**
     * Argument order differs from the action's constructor: content is the view that slides up,
     * and overlay is what gets removed once it arrives.
     */
    public static void slideInFromBottom(FrameLayout container, View overlay, View content, FinishListener callback) {
        ExternalAppUtils.whenLaidOut(content, new SlideVerticalAction(content, container,  overlay, callback));
    }

    /**
     * Adapts Animator events to a FinishListener; the helpers attach it only when a callback was
     * supplied.
     */
    private static class CallbackAnimatorListener implements Animator.AnimatorListener {
        private FinishListener callback;

        CallbackAnimatorListener(FinishListener callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            callback.onFinished(false); // canceled
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            callback.onFinished(true); // ended normally
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // do nothing
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // do nothing
        }
    }

    public interface FinishListener {
        void onFinished(boolean finished); // true when the animation ended normally, false when it was canceled
    }
}
