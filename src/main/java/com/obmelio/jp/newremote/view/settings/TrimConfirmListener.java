/*
 * Finds the largest square centred in the trim frame and crops the trimming view's image to it.
 * The result is saved as the zone's image, room image 127 is set and tracked, and the activity
 * finishes with RESULT_OK. When the activity was started with FROM_CAMERA, the bitmap is also
 * saved as a camera bitmap and the camera file is deleted.
 */
package com.obmelio.jp.newremote.view.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.view.widget.TrimImageView;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * This click listener confirms ZoneImageEditActivity.
 */
class TrimConfirmListener implements View.OnClickListener {
    final ZoneImageEditActivity activity;
    final TrimImageView trimView;

    TrimConfirmListener(ZoneImageEditActivity activity, TrimImageView trimView) {
        this.activity = activity;
        this.trimView = trimView;
    }

    @Override
    public void onClick(View view) {
        ImageView imageView = (ImageView)activity.findViewById(R.id.trim_frame);
        Rect frameRect = new Rect();
        imageView.getDrawingRect(frameRect);
        // The square's side is the frame's shorter side, so it fits in either orientation.
        float frameSize = Math.min(frameRect.width(), frameRect.height());
        Rect crop = new Rect();
        // Centres the square: a 400 by 600 frame gives side 400 and a crop of (0, 100, 400, 500).
        crop.set((int)(frameRect.width() - frameSize) / 2, (int)(frameRect.height() - frameSize) / 2,
                (int)((frameRect.width() - frameSize) / 2.0F + frameSize), (int)((frameRect.height() - frameSize) / 2.0F + frameSize));
        Bitmap bitmap = this.trimView.cropImage(crop);
        ImageLoader.getInstance().saveZoneBitmap(bitmap, this.activity.sideDrawerFrame);
        this.activity.sideDrawerFrame.setRoomImage(127);
        if (this.activity.getIntent().getBooleanExtra("FROM_CAMERA", false)) {
            ImageLoader.getInstance().saveCameraBitmap(bitmap);
            ImageLoader.getInstance().deleteCameraFile();
        }
        // Logs the value passed to setRoomImage, written as hex.
        AnalyticsTracker.getInstance().trackParamEvent(
                "settings", "background_image", Integer.toHexString(127));
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
