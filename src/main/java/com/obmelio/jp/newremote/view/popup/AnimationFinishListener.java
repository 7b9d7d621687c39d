/*
 * Reports the popup as dismissed once its animation finishes, whether the animation reached its
 * end or not.
 */
package com.obmelio.jp.newremote.view.popup;

import com.obmelio.jp.newremote.view.ViewAnimator;

class AnimationFinishListener implements ViewAnimator.FinishListener
{
    final GoogleCastAppLinkPopup popup;
    
    AnimationFinishListener(GoogleCastAppLinkPopup popup)
    {
        this.popup = popup;
    }
    
    @Override
    public void onFinished(boolean reachedEnd)
    {
        popup.notifyDismissed();
    }
}
