package com.obmelio.jp.newremote.library;

import android.graphics.drawable.Drawable;

/**
 * Implements the image-loaded callback. Each listener is created per-artwork
 * request.
 * 
 */
class ArtworkLoadListener implements ImageLoader.ImageCallback {
    ArtworkLoadListener(ArtworkLoader loader_,  ArtworkRequest request_) {
        loader = loader_;
        request = request_;
    }

    @Override
    public void onFailed() {
        // handler is null once the loader has stopped; then nothing is posted.
        if (loader.handler != null) {
            loader.handler.post(new ArtworkClearRunnable(this));
        }
    }

    @Override
    public void onLoaded(Drawable drawable) {
        // Load and then update the local cache
        if (drawable != null) {
            // The disk write below also happens under this lock, so memory lookups in load() wait
            // for it.
            synchronized (loader.memoryCache) {
                
                // One entry is dropped before adding only when more than 30 are held, so the list
                // reaches at most 31 entries.
                if (loader.memoryCache.size() > 30) {
                    // Remove the first item from the cache
                    loader.memoryCache.remove(0);
                }
                
                // Add the new item to the end of the cache; the oldest entries are removed first
                loader.memoryCache.add(loader.new CacheEntry(request.getKey(), drawable));
    
                // flush the drawable to the disc cache to remember it
                loader.diskCache.put(request.getKey(), drawable);
            }
        }
        // Notify the update task to run ON THE UI THREAD
        if (loader.handler != null) {
            // drawable may be null here; the update runnable then hands listeners the default
            // drawable.
            loader.handler.post(new ArtworkUpdateRunnable(this, drawable));
        }
    }

    final ArtworkLoader loader;
    final ArtworkRequest request;
}
