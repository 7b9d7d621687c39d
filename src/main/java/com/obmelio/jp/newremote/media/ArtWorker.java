/*
 * Loop run on the cache's worker thread. It sleeps until requests arrive, then drains the pending
 * queue one request at a time, and exits when running is false or the thread is interrupted.
 */
package com.obmelio.jp.newremote.media;

import com.obmelio.jp.newremote.util.LogUtil;

class ArtWorker implements Runnable {

    final AlbumArtCache cache;

    ArtWorker(AlbumArtCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {

        LogUtil.LogTags.upnpLogger.debug("start album art cache thread");
        while(true) {
            try {
                // The empty check and the wait share the monitor that requestArt must hold to
                // notify, so a request queued in between is not missed.
                synchronized (cache.lock) {
                    if (cache.running && cache.pendingRequests.size() == 0)
                        cache.lock.wait();
                }
                if (cache.running) {
                    while (true) {
                        ArtRequest request = null;
                        synchronized (cache.pendingRequests) {
                            if (cache.pendingRequests.size() == 0)
                                break;
                            request = cache.pendingRequests.remove(0);
                        }
                        cache.processRequest(request);
                    }
                }
                else
                    break;
            }
            catch (InterruptedException e) {
                break;
            }
        }
        LogUtil.LogTags.upnpLogger.debug("stop album art cache thread");
    }
}
