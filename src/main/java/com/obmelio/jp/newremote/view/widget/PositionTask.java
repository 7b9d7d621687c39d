/*
 * Layout callback that, when invoked, first positions a TipsFrame against an anchor view inside a
 * parent FrameLayout and only then starts its entrance animation.
 */
package com.obmelio.jp.newremote.view.widget;

import android.view.View;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class PositionTask implements ExternalAppUtils.LayoutCallback {
    final TipsFrame frame;
    final FrameLayout parent;
    final View anchor;

    PositionTask(TipsFrame frame, FrameLayout parent, View anchor) {
        this.frame = frame;
        this.parent = parent;
        this.anchor = anchor;
    }

    @Override
    public void onLaidOut() {
        frame.positionAt(parent, anchor);
        frame.animateIn();
    }
}
