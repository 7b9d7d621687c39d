package com.obmelio.jp.newremote.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.obmelio.pioneer.pioneerremote.R;
import com.obmelio.jp.newremote.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A very small size and simple artwork loader. The process is quite simple: if
 * the URL is in the local disc cache or the local memory cache, or download
 * failed, immediately inform the listener. It not, download the item
 * asynchronously. Once downloaded, flush the result to disc and continue.
 * Related requests with the same URL are also processed in the same
 * completion pass.
 * 
 */
public final class ArtworkLoader {

    /**
     * Each item in the artwork cache is stored as a URL paired with the
     * drawable to return. The cache is managed as a FIFO list
     */
    final class CacheEntry {
        public String url;
        public Drawable drawable;

        public CacheEntry(String url_, Drawable drawable_) {
            url = url_;
            drawable = drawable_;
        }
    }

    /**
     * Returns the shared instance of this singleton artwork loader.
     * 
     * @return The shared instance
     */
    public static ArtworkLoader getInstance() {

        // The instance is created on first use; every ArtworkRequest takes it at construction.
        if (instance == null) {
            instance = new ArtworkLoader();
        }

        return instance;
    }

    /**
     * Notifies all pending related requests
     * 
     * @param request
     *            The request that has been completed
     * @param drawable
     *            The loaded drawable, or NULL
     */
    final void notifyDuplicates(ArtworkRequest request, Drawable drawable) {
    
        // Scan for all duplicate requests (same URL) and
        // notify them as well, and then remove them from the pending list
        synchronized (pendingRequests) {
            // With fewer than two pending requests there can be no other request with the same
            // key.
            if (pendingRequests.size() > 1) {
                // Matches are collected first and removed afterwards, because removing from
                // pendingRequests while iterating over it would throw
                // ConcurrentModificationException.
                List<ArtworkRequest> others = null;
                for (ArtworkRequest other : pendingRequests) {
                    // The completed request itself is skipped by identity; other requests count as
                    // duplicates when their keys are equal.
                    if (other != request && other.getKey().equals(request.getKey())) {
                        if (others == null) {
                            others = new ArrayList<ArtworkRequest>();
                        }
                        others.add(other);
                    }
                }
    
                if (others != null) {
                    for (ArtworkRequest other : others) {
                        other.notifyListeners(drawable);
                    }
                    pendingRequests.removeAll(others);
                }
            }
        }
    }

    /**
     * Starts the download of a request. The result is delivered to an
     * ArtworkLoadListener for that request.
     * 
     * @param request
     *            The request to download
     */
    final void fetch(ArtworkRequest request) {
        // The listener posts the result to the UI thread, whose runnable notifies waitLock to
        // release the worker.
        downloader.load(request.getKey(), new ArtworkLoadListener(this, request));
    }
    
    /**
     * Fetches and loads a given artwork load request. The load request is
     * answered from the caches if possible, else put at the front of the
     * queue.
     * 
     * @param request
     *            The load request to be processed
     */
    public void load(ArtworkRequest request) {
    
        // Without a live worker nothing is queued and the listeners receive the default drawable
        // at once.
        if (workerThread != null && workerThread.isAlive()) {
            // Locks are taken as pendingRequests, then memoryCache, then the disk cache's map; the
            // load listener takes memoryCache before the disk cache's map.
            synchronized (pendingRequests) {
                synchronized (memoryCache) {
    
                    // If we can find a match in memory
                    // It is OK to put this in the main thread as long as it
                    // is keeping a global lock on the cache
                    for (CacheEntry item : memoryCache) {
                        if (item.url.equals(request.getKey())) {
                            request.notifyListeners(item.drawable);
                            return;
                        }
                    }
                }                   
                // If we are in the disc cache, mark it as ready
                Drawable drawable = diskCache.get(request.getKey());
                // The disk lookup above reads the file on the calling thread while pendingRequests
                // is locked.
                if (drawable != null) {
                    request.notifyListeners(drawable);
                    return;
                }
                
                synchronized (pendingRequests) {
                    // Otherwise we need to add it to the queue of things to do.
                    // NOTE: address the case of a duplicate request pending.
                    // this would happen if a new cell is being rendered while
                    // one already exists on screen. Because this is LIFO we
                    // move the pending request to the front.
                    if (pendingRequests.contains(request)) {
                        // contains() uses equals(), which ArtworkRequest does not override, so
                        // only the same object is moved to the front; another request with the
                        // same URL is queued separately and served by notifyDuplicates.
                        pendingRequests.remove(request);
                        pendingRequests.add(0, request);
                        return;
                    }
                }
                // Add the item to the downlist list and start processing
                pendingRequests.add(0, request);
                
                // update the task on this in the ArtworkWorker
                synchronized (queueLock) {
                    // Front insertion makes the queue LIFO: the most recently requested artwork is
                    // downloaded first. The notify wakes the worker if it is waiting on an empty
                    // queue.
                    queueLock.notify();
                }
                return;
            }
        } else {
            // If we haven't started, simply reset the image
            request.notifyListeners((Drawable)null);
        }
    }

    /**
     * Fetches the default album-art drawable to use
     * 
     * @return The default album-art
     */
    public Drawable getDefaultDrawable() {

        return defaultDrawable;
    }

    /**
     * Initializes the artwork loader
     * 
     * @param context
     *            An android application context
     */
    public void init(Context context) {
        // init must run before start, load or stop, since they use the downloader and disk cache
        // set here.
        defaultDrawable = ResourceUtils.getDrawableCompat(R.drawable.cmn_albumart_alternative);

        downloader = new ImageLoader(context);
        diskCache = new ArtworkDiskCache(context);
    }

    /**
     * Starts the artwork loader to bring in content
     */
    public void start() {
        if (workerThread == null) {
            running = true;
            // new Handler() binds to the calling thread's Looper, so start must be called on the
            // UI thread for results to be delivered there.
            handler = new Handler();

            // Start up the worker thread
            workerThread = new Thread(workerTask);
            workerThread.start();
        }
    }

    /**
     * Stops the artwork loader and its worker thread
     */
    public void stop() {
        // Cancel any downloads in progress
        downloader.cancel();

        // Join with the worker thread to complete the currently active task,
        // then drop out
        if (workerThread != null) {
            // running is cleared before the interrupt so the worker exits even if it wakes without
            // an InterruptedException.
            running = false;

            // The interrupt breaks the worker out of its wait on queueLock or waitLock.
            workerThread.interrupt();

            try {
                workerThread.join();
            } catch (InterruptedException e) {
                // no-op
            }
            // Clearing workerThread lets start() create a new worker later; clearing handler stops
            // listeners from posting results.
            workerThread = null;
            handler = null;
        }
    }

    /**
     * Private constructor of the singleton
     */
    private ArtworkLoader() {
        // cacheLimit is only the initial capacity here; the memory cache size is bounded in
        // ArtworkLoadListener.
        pendingRequests = new ArrayList<ArtworkRequest>(cacheLimit);
        memoryCache = new ArrayList<CacheEntry>(cacheLimit);
        queueLock = new Object();
        waitLock = new Object();
        workerTask = new ArtworkWorker(this);
    }

    /**
     * The number of icons to keep in the cache before additional items start
     * being purged.
     */
    private final int cacheLimit = 30;

    /**
     * The loader makes use of a local memory cache of the most recent cache
     * entries accessed during the current user session.
     */
    final ArrayList<CacheEntry> memoryCache;

    /**
     * The loader also maintains a list of the pending URLs. When a new load
     * request is addressed, it is first looked up in the memory cache. Second,
     * it is looked up in the highspeed disc cache. If not present there it is
     * added to this list of pending items, which are downloaded in LIFO order
     */
    final ArrayList<ArtworkRequest> pendingRequests;
    
    /**
     * The worker thread sits on the queueLock and waits for an item to enter
     * the queue.
     */
    final Object queueLock;
    
    /**
     * The worker thread waits on the waitLock after starting a download, until
     * the result has been delivered on the UI thread.
     */
    final Object waitLock;

    

    /**
     * This Thread instance runs any pending load operations. This routine will
     * pop off a single item from the list, and attempt to load. When the load
     * is completed, if it was successfully downloaded, the drawable is created
     * and is then pushed to all of the waiting listeners.
     * 
     */
    private Runnable workerTask;
    private Thread workerThread;

    /**
     * Specifies if the loader is actually running or not
     */
    boolean running;

    /**
     * The image loader to use for downloads
     */
    private ImageLoader downloader;

    /**
     * The handler used for posting the result downloads to the UI thread
     */
    Handler handler;

    /**
     * The disk cache of all previously used images
     */
    ArtworkDiskCache diskCache;

    /**
     * The default drawable to be used if the Download is unsuccessful
     */
    protected Drawable defaultDrawable;

    /**
     * The singleton instance data
     */
    private static ArtworkLoader instance;

}
