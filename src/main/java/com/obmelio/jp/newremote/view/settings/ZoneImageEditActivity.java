/*
 * Shows a chosen picture in a `TrimImageView` so the user can crop it into a room image. On create
 * it asks `ImageLoader` for the pending image, scaled to the longest screen side, and hands the
 * result to `CropBitmapCallback`. The choose button starts disabled, and its listener gets the
 * image view. Going back returns result 1, and if the editor was opened for a camera shot it also
 * clears the pending image. Each time the window gains focus, a mask layout task is posted to run
 * 200 ms later.
 */
package com.obmelio.jp.newremote.view.settings;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.jp.newremote.view.widget.TrimImageView;
import com.obmelio.pioneer.pioneerremote.R;

public final class ZoneImageEditActivity extends SettingsBaseActivity {

  View chooseButton = null;

  private Handler handler = new Handler();

  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    TrimImageView imageView = (TrimImageView) findViewById(R.id.camera_image);
    chooseButton = findViewById(R.id.chose_button);
    View cancelButton = findViewById(R.id.cancel_button);

    // The button starts disabled and is kept in a field, so it can be reached outside this method.
    chooseButton.setEnabled(false);
    chooseButton.setOnClickListener(new TrimConfirmListener(this, imageView));
    cancelButton.setOnClickListener(new ZoneImageCancelListener(this));

    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    // The longest screen side, for example 1920 on a 1080x1920 display, is the size requested for
    // the image.
    int max = Math.max(size.x, size.y);
    ImageLoader.getInstance().requestImage(max, new CropBitmapCallback(this, imageView));
  }

  @Override
  protected final ToolbarActivity.NavigationMode getNavigationMode() {
    return ToolbarActivity.NavigationMode.BACK;
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.activity_settings_room_image_edit;
  }

  @Override
  protected final String getTitleText() {
    return "";
  }

  @Override
  protected void onLoadContent() {
    AnalyticsTracker.getInstance().trackScreen(this, "ZoneImageEdit");
  }

  @Override
  public void onBackPressed() {
    // FROM_CAMERA is true only when the settings screen opened this editor after a camera shot, so
    // a gallery pick leaves the pending image alone.
    if (getIntent().getBooleanExtra("FROM_CAMERA", false)) ImageLoader.getInstance().clearPending();
    // Result 1 is RESULT_FIRST_USER, which the settings screen treats as a request to capture or
    // pick again from the same source.
    setResult(1);
    finish();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    if (hasFocus) {
      // A new delayed task is posted on every focus gain, and none is posted on focus loss.
      handler.postDelayed(new TrimMaskLayoutTask(this), 200);
    }
  }

}
