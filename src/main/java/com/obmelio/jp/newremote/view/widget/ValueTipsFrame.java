package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Tips frame of a slider's value indicator: its content brings its own base image, so the frame
 * draws no bubble of its own.
 */
public class ValueTipsFrame extends TipsFrame {
    public ValueTipsFrame(Context context) {
        super(context);
    }

    @Override
    protected Drawable createBackground(int anchorSize) {
        // No bubble drawable, so the frame has no background.
        return null;
    }
}
