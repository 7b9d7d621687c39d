/*
 * Posted by processRequest to the cache's Handler so a thumbnail result, possibly null, reaches
 * the request's callbacks on that handler's thread.
 */
package com.obmelio.jp.newremote.media;

import android.graphics.drawable.Drawable;

class ArtDelivery implements Runnable {

    final AlbumArtCache cache;
    final ArtRequest request;
    final Drawable drawable;

    ArtDelivery(AlbumArtCache cache, ArtRequest request, Drawable drawable) {

        this.cache = cache;
        this.request = request;
        this.drawable = drawable;
    }

    @Override
    public void run() {

        request.deliver(drawable);
    }
}
