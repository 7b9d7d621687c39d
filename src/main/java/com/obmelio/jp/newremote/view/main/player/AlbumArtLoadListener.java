package com.obmelio.jp.newremote.view.main.player;

import android.graphics.drawable.Drawable;

import com.obmelio.jp.newremote.media.ArtCallback;

/**
 * Passes each loaded album art drawable straight to the owning view's icon.
 */
class AlbumArtLoadListener implements ArtCallback {
  AlbumArtLoadListener(PlaybackPlayerView view) { this.owner = view; }

  @Override
  public void onArtLoaded(Drawable drawable) {
    owner.setIconDrawable(drawable);
  }

  final PlaybackPlayerView owner;
}
