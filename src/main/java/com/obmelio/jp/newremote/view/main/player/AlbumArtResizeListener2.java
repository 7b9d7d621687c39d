/*
 * Runs after the playback panel's root view has been laid out, and sizes the album-art frame as a
 * square that fits the measured view. The seek frame gets the same width.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.util.TypedValue;
import android.widget.LinearLayout;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class AlbumArtResizeListener2 implements ExternalAppUtils.LayoutCallback {
    final UpnpPlaybackView2 owner;

    AlbumArtResizeListener2(UpnpPlaybackView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onLaidOut() {

        final float fullHDHeight = 180.0f;
        final float verticalPadding = 48.0f;

        int localHeight = owner.getView().getHeight();
        // The height budget is the view height minus 180dp in pixels. For example, a 1920px-tall
        // view at density 3 gives 1920 - 540 = 1380.
        int maxHeight = (int) (localHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                fullHDHeight, owner.getContext().getResources().getDisplayMetrics()));

        int localWidth = owner.getView().getWidth();
        // The width budget is the view width minus 48dp. The smaller of the two budgets becomes
        // the square's side, so the art fits both.
        int maxWidth = localWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                verticalPadding, owner.getContext().getResources().getDisplayMetrics());

        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) owner.albumArtFrame.getLayoutParams();
        params.width = Math.min(maxWidth, maxHeight);
        params.height = Math.min(maxWidth, maxHeight);
        owner.albumArtFrame.setLayoutParams(params);

        // Only the seek frame's width is changed; its height keeps its layout value.
        params = (LinearLayout.LayoutParams) owner.seekFrame.getLayoutParams();
        params.width = Math.min(maxWidth, maxHeight);
        owner.seekFrame.setLayoutParams(params);
    }
}
