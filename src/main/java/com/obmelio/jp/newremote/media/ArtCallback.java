/*
 * Receives loaded art, or the cache's fallback drawable when none loaded.
 */
package com.obmelio.jp.newremote.media;

import android.graphics.drawable.Drawable;

public interface ArtCallback {
	void onArtLoaded(Drawable res);
}
