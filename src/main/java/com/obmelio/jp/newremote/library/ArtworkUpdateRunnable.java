package com.obmelio.jp.newremote.library;

import android.graphics.drawable.Drawable;

/**
 * Once the image load has completed, this runnable runs ON THE UI THREAD to set
 * the drawable onto all listeners and completing the download.
 * 
 */
class ArtworkUpdateRunnable implements Runnable {
    ArtworkUpdateRunnable(ArtworkLoadListener listener_, Drawable drawable_) {
        listener = listener_;
        drawable = drawable_;
    }

    @Override
    public void run() {
        // The worker is released only after this request and its duplicates have been notified, so
        // the next download starts after delivery completes.
        listener.request.notifyListeners(drawable);
        listener.loader.notifyDuplicates(listener.request, drawable);
        synchronized (listener.loader.waitLock) {
            listener.loader.waitLock.notify();
        }
    }

    final ArtworkLoadListener listener;
    final Drawable drawable;
}
