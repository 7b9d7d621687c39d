/*
 * Animation finish callback that removes the stored view from the tab panel's segment container,
 * whatever flag onFinished receives; both references are fixed at construction.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.view.View;

import com.obmelio.jp.newremote.view.ViewAnimator;

class RemoveViewCallback implements ViewAnimator.FinishListener {
    final SegmentTabPanel tabPanel;
    final View view;

    RemoveViewCallback(SegmentTabPanel segmenttabpanel, View view)
    {
        tabPanel = segmenttabpanel;
        this.view = view;
    }

    @Override
    public void onFinished(boolean flag)
    {
        tabPanel.segmentContainer.removeView(view);
    }
}
