/*
 * Animation finish listener that tells its popup it has been dismissed; it ignores wasCancelled,
 * so the callback also fires for an interrupted animation.
 */
package com.obmelio.jp.newremote.view.popup;

import com.obmelio.jp.newremote.view.ViewAnimator;

/* package */ class PopupDismissListener implements ViewAnimator.FinishListener
{
    final PopupBase popup;

    PopupDismissListener(PopupBase forPopup)
    {
        popup = forPopup;
    }

    @Override
    public void onFinished(boolean wasCancelled)
    {
        popup.notifyDismissed();
    }
}
