/*
 * Sizes the album-art frame of a CdPlayerView as a square once layout has finished, because the
 * view's width and height are only known after layout.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.util.TypedValue;
import android.widget.LinearLayout;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class ArtworkSizeCallback implements ExternalAppUtils.LayoutCallback {
    final CdPlayerView owner;

    ArtworkSizeCallback(CdPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onLaidOut() {
        float artworkDiff = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                180,
                owner.getContext().getResources().getDisplayMetrics());
        int paddingDiff = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                48,
                owner.getContext().getResources().getDisplayMetrics());

        // The edge is the view height less 180 dp, capped by the width less 48 dp. At density 1, a
        // 300 px wide, 400 px tall view gives min(252, 220) = 220 px for both width and height.
        int artWidth = (int) (owner.getView().getHeight() - artworkDiff);
        int parentWidth = owner.getView().getWidth() - paddingDiff;
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) owner.albumArtFrame.getLayoutParams();
        params.width = Math.min(parentWidth, artWidth);
        params.height = Math.min(parentWidth, artWidth);
        owner.albumArtFrame.setLayoutParams(params);
    }
}
