/*
 * Touch handler for one stereo-assign channel item. On release, it sends that item's channel as
 * the stereo assign mode through the owner's device model, then calls the owner's tracking method.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.obmelio.pioneer.pioneerremote.R;

class CellTouchListener implements View.OnTouchListener {
    final StereoAssignModeView.ChannelItem item;

    CellTouchListener(StereoAssignModeView.ChannelItem item) {
        this.item = item;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Consuming ACTION_DOWN is needed for Android to deliver the later ACTION_UP to
                // this listener. Other actions return false.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                AnimationUtils.loadAnimation(item.owner.getContext(), R.anim.cell_glow);
                item.owner.deviceModel.sendStereoAssignMode(item.channel);
                item.owner.trackStereoAssignMode();
                return true;
            }
        }
        return false;
    }
}
