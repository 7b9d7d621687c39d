/*
 * Layout callback that sizes the album art frame as a square, matches the seek frame's width to
 * that side, then refreshes the host view.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.util.TypedValue;
import android.widget.LinearLayout;

import com.obmelio.jp.newremote.view.ExternalAppUtils.LayoutCallback;

class MiniPlayerLayoutListener implements LayoutCallback {
    final NetusbPlaybackView host;

    MiniPlayerLayoutListener(NetusbPlaybackView host) {
        this.host = host;
    }

    @Override
    public void onLaidOut() {
        float reservedHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180.0f, host.getContext
                ().getResources().getDisplayMetrics());
        // Casting to int truncates any fraction left by the dp-to-pixel conversion.
        int availableHeight = (int) (((float) host.getView().getHeight()) -
                reservedHeight);
        int reservedSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, host.getContext()
                .getResources().getDisplayMetrics());
        int availableWidth = host.getView().getWidth() - reservedSpace;
        LinearLayout.LayoutParams albumLayoutParams = (LinearLayout.LayoutParams) host
                .albumArtFrame.getLayoutParams();
        // Example at density 2.0 on a 1080x1920 view: 180dp is 360px and 48dp is 96px, so
        // availableHeight is 1560 and availableWidth 984; the smaller, 984, becomes the album side
        // and the seek width.
        albumLayoutParams.width = Math.min(availableWidth, availableHeight);
        albumLayoutParams.height = Math.min(availableWidth, availableHeight);
        host.albumArtFrame.setLayoutParams(albumLayoutParams);
        LinearLayout.LayoutParams seekLayoutParams = (LinearLayout.LayoutParams) host
                .seekFrame.getLayoutParams();
        seekLayoutParams.width = Math.min(availableWidth, availableHeight);
        host.seekFrame.setLayoutParams(seekLayoutParams);
        // refreshAll runs after the new sizes are set, so the host redraws with them.
        host.refreshAll();
    }
}
