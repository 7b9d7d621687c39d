/*
 * Sizes the top and bottom masks so the gap between them matches the centred square
 * TrimConfirmListener crops. Each mask gets half of the frame height left over after the square.
 * Because it reads the frame's drawing rect, the heights are meaningful only after the frame has
 * been laid out.
 */
package com.obmelio.jp.newremote.view.settings;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmelio.pioneer.pioneerremote.R;

/**
 * The task layouting trimming mask views.
 */
class TrimMaskLayoutTask implements Runnable {
    final ZoneImageEditActivity activity;

    TrimMaskLayoutTask(ZoneImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ImageView imageView = (ImageView)this.activity.findViewById(R.id.trim_frame);
        View maskTop = this.activity.findViewById(R.id.mask_top);
        View maskBottom = this.activity.findViewById(R.id.mask_bottom);
        Rect frameRect = new Rect();
        imageView.getDrawingRect(frameRect);
        float frameSize = Math.min(frameRect.width(), frameRect.height());
        ViewGroup.LayoutParams params = maskTop.getLayoutParams();
        // A 400 by 600 frame has a square of side 400, so each mask is 100 high; in a landscape
        // frame both masks are 0.
        params.height = (int)((frameRect.height() - frameSize) / 2.0F);
        maskTop.setLayoutParams(params);
        params = maskBottom.getLayoutParams();
        params.height = (int)((frameRect.height() - frameSize) / 2.0F);
        maskBottom.setLayoutParams(params);
    }
}
