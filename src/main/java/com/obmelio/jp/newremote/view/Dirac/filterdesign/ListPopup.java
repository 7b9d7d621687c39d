/*
 * Slide-in panel over a backdrop. popupView fades while contentView slides sideways by its own
 * width, from the left or the right. show places the content one width off to the side, then
 * slides it to 0 over 300 ms while the backdrop fades in over 100 ms. hide reverses this; the fade
 * is delayed 200 ms, so both animations end at 300 ms before the backdrop is set INVISIBLE.
 * Tapping the backdrop hides the panel.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

final class ListPopup {
    View popupView;
    View contentView;
    private boolean slideLeft;

    public ListPopup(View popupView, View contentView, boolean slideLeft) {
        this.popupView = popupView;
        this.contentView = contentView;
        this.slideLeft = slideLeft;

        this.popupView.setVisibility(View.INVISIBLE);
        this.popupView.setOnClickListener(new HidePanelOnClick(this));
        this.popupView.addOnLayoutChangeListener(new PopupLayoutChangeListener(this));
    }

    /**
     * Offset is the content width, negated when sliding left. For example, a 400 px wide content
     * gives -400 when sliding left and +400 otherwise; a width of 0 before layout gives no slide.
     */
    final float slideOffset() {
        return (slideLeft ? -contentView.getWidth() : contentView.getWidth());
    }

    public void hide() {
        hide(null);
    }

    public void hide(final PanelAction action) {
        ObjectAnimator a1 = ObjectAnimator.ofFloat(popupView, "alpha", 0f);
        a1.setStartDelay(200);
        a1.setDuration(100);

        ObjectAnimator a2 = ObjectAnimator.ofFloat(contentView, "translationX", slideOffset());
        a2.setDuration(300);

        AnimatorSet as = new AnimatorSet();
        as.playTogether(a1, a2);

        as.addListener(new HideAnimationListener(this, action));
        as.start();
    }

    public void show() {
        show(null);
    }

    public void show(final PanelAction action) {
        contentView.setTranslationX(slideOffset());
        popupView.setAlpha(0);
        popupView.setVisibility(View.VISIBLE);

        ObjectAnimator a1 = ObjectAnimator.ofFloat(popupView, "alpha", 1f);
        a1.setDuration(100);

        ObjectAnimator a2 = ObjectAnimator.ofFloat(contentView, "translationX", 0f);
        a2.setDuration(300);

        AnimatorSet as = new AnimatorSet();
        as.playTogether(a1, a2);

        if (action != null) {
            as.addListener(new ShowAnimationListener(this, action));
        }
        as.start();
    }

    public interface PanelAction {
        void onFinished();
    }
}
