/*
 * Receives a bitmap from ImageLoader and shows it in the trimming view. The activity's choose
 * button is enabled only after the image is in place, so a crop always has an image to work on.
 */
package com.obmelio.jp.newremote.view.settings;

import android.graphics.Bitmap;

import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.view.widget.TrimImageView;

/**
 * Shows the loaded bitmap and enables the save button.
 */
class CropBitmapCallback implements ImageLoader.Callback {
    final ZoneImageEditActivity activity;
    final TrimImageView trimView;

    CropBitmapCallback(ZoneImageEditActivity activity, TrimImageView trimView) {
        this.activity = activity;
        this.trimView = trimView;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        this.trimView.setImageBitmap(bitmap);
        this.activity.chooseButton.setEnabled(true);
    }
}
