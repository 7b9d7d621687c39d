/*
 * Ends image editing without saving: a camera capture's file is deleted when the activity came
 * from the camera, then the activity finishes with RESULT_CANCELED.
 */
package com.obmelio.jp.newremote.view.settings;

import android.app.Activity;
import android.view.View;

import com.obmelio.jp.newremote.audio.ImageLoader;

/**
 * This click listener cancels ZoneImageEditActivity.
 */
class ZoneImageCancelListener implements View.OnClickListener {
    final ZoneImageEditActivity activity;

    ZoneImageCancelListener(ZoneImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The extra defaults to false, so when it is absent the files are left alone.
        if (this.activity.getIntent().getBooleanExtra("FROM_CAMERA", false)) {
            ImageLoader.getInstance().deleteCameraFile();
        }
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
