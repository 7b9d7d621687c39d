package com.obmelio.jp.newremote.view.main.player;

import android.util.TypedValue;
import android.widget.LinearLayout;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class AlbumArtResizeListener implements ExternalAppUtils.LayoutCallback {

  AlbumArtResizeListener(UpnpPlaybackView view) {
    this.owner = view;
  }

  /**
   * Width and height are read here because they are zero until the view has been laid out.
   */
  @Override
  public void onLaidOut() {
    int h =
        (int)(owner.getView().getHeight() -
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 180, owner.getContext().getResources().getDisplayMetrics()));

    int w =
        owner.getView().getWidth() -
            (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48, owner.getContext().getResources().getDisplayMetrics());

    LinearLayout.LayoutParams albumArtParams = (LinearLayout.LayoutParams) owner.albumArtFrame.getLayoutParams();
    // The art frame is kept square at the smaller of the two sizes. At density 2, a 400x700 view
    // gives w = 400-96 = 304 and h = 700-360 = 340, so the side is 304.
    albumArtParams.width = Math.min(w, h);
    albumArtParams.height = Math.min(w, h);

    owner.albumArtFrame.setLayoutParams(albumArtParams);

    LinearLayout.LayoutParams seekParams = (LinearLayout.LayoutParams) owner.seekFrame.getLayoutParams();
    // The seek frame takes the same width so it lines up under the art.
    seekParams.width = Math.min(w, h);
    owner.seekFrame.setLayoutParams(seekParams);
  }

  final UpnpPlaybackView owner;

}
