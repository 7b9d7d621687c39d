package com.obmelio.jp.newremote.library;

import android.graphics.drawable.Drawable;

/**
 * Once the image load has failed, this runnable runs ON THE UI THREAD to
 * release all listeners without a drawable and complete the download.
 * 
 */
class ArtworkClearRunnable implements Runnable {
    ArtworkClearRunnable(ArtworkLoadListener listener_) {
        listener = listener_;
    }
    
    /**
     * Null makes every listener fall back to the default drawable. The final notify wakes the
     * worker waiting on waitLock after its fetch; without it no further download starts.
     */
    @Override
    public void run() {
        listener.request.notifyListeners((Drawable)null);
        listener.loader.notifyDuplicates(listener.request, null);
        synchronized (listener.loader.waitLock) {
            listener.loader.waitLock.notify();
        }
    }

    final ArtworkLoadListener listener;
}
