/*
 * Posted by LargeArtTask so a large decoded drawable, or null for fallback, reaches its request on
 * the handler's thread.
 */
package com.obmelio.jp.newremote.media;

import android.graphics.drawable.Drawable;

class LargeArtDelivery implements Runnable {

    final AlbumArtCache.LargeArtTask task;
    final Drawable drawable;

    LargeArtDelivery(AlbumArtCache.LargeArtTask task, Drawable drawable) {
        this.task = task;
        this.drawable = drawable;
    }

    @Override
    public void run() {

        task.request.deliver(drawable);
    }
}
