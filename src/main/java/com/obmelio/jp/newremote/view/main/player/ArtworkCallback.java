/*
 * Receives album art once a track item has it, and puts the drawable straight into the owning
 * playback view's art image.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.graphics.drawable.Drawable;

import com.obmelio.jp.newremote.media.ArtCallback;

class ArtworkCallback implements ArtCallback {
    final UpnpPlaybackView2 owner;

    ArtworkCallback(UpnpPlaybackView2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onArtLoaded(Drawable drawable) {
        owner.albumArtView.setImageDrawable(drawable);
    }
}
