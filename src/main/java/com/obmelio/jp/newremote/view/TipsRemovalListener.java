/*
 * TipsFrame delegate that, on any state change, removes the frame from the activity's container
 * and clears activity.tipsFrame only while it still points at this frame, so a newer tip stays
 * tracked.
 */
package com.obmelio.jp.newremote.view;

import com.obmelio.jp.newremote.view.widget.TipsFrame;

class TipsRemovalListener implements TipsFrame.TipsDelegate {
    final TipsActivity activity;

    TipsRemovalListener(TipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(TipsFrame tipsFrame, boolean isTransitioning) {
        if(activity.container != null) {
            activity.container.removeView(tipsFrame);
            if(activity.tipsFrame == tipsFrame) activity.tipsFrame = null;
        }
    }
}
