package com.obmelio.jp.newremote.library;

/**
 * Implements the artwork pictures load thread to load image files one-by-one
 * 
 */
class ArtworkWorker implements Runnable {
    ArtworkWorker(ArtworkLoader loader_) {
        loader = loader_;
    }
    
    @Override
    public void run() {
        try {
            // Wait until a request has been queued
            while (true) {
                synchronized (loader.queueLock) {
                    // An empty queue blocks here; if woken with the queue still empty, the inner
                    // loop ends at once and the wait resumes.
                    if (loader.pendingRequests.size() == 0) {
                        loader.queueLock.wait();
                    }
                }
                
                // Stop condition is if the running is false
                if (loader.running) {
                    ArtworkRequest next;
                    while (true) {
                        
                        // Get the next request to be processed
                        // The pending requests list contains the item in queue
                        synchronized (loader.pendingRequests) {
                            if (loader.pendingRequests.size() > 0) {
                                // Index 0 holds the most recently added request, which makes
                                // processing LIFO.
                                next = loader.pendingRequests.remove(0);
                            } else {
                                break;
                            }
                        }
     
                        // Start the download, then wait until its result has been delivered
                        synchronized (loader.waitLock) {
                            // fetch is called while holding waitLock, so the UI-thread notify
                            // cannot run before wait() starts; the notifying runnable blocks until
                            // wait releases the lock.
                            loader.fetch(next);
                            // Woken by the update or clear runnable, or ended by the interrupt
                            // from stop().
                            loader.waitLock.wait();
                        }
                    }
                } else {
                    // running false after a wake-up means the loader was stopped.
                    break;
                }
            }
        } catch (InterruptedException e) {
            // If interrupted we want to stop the thread anyway.
            // This could happen if the artwork loader is stopped while this thread is active
        }        
    }

    final ArtworkLoader loader;
}
