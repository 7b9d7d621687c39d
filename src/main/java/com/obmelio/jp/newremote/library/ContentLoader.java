package com.obmelio.jp.newremote.library;

import android.os.Handler;

import com.obmelio.jp.newremote.util.HttpFetcher;
import com.obmelio.jp.newremote.util.RepeatingTimer;

/**
 * This class is a simple content fetcher. It retrieves the contents from any
 * url and returns them as a string via callback. 
 */
public class ContentLoader {
    /**
     * The Handler binds to the constructing thread's Looper; results and retries are posted there.
     */
    public ContentLoader() {
        retryCount = 0;
        handler = new Handler();
        httpClient = new HttpFetcher();
    }
    
    /**
     * Used to notify the result of the load
     *
     */
    interface ContentCallback {
        /**
         * Called when the content data has been downloaded to a string
         * @param data The content data
         */
        void onSuccess(String data);
        
        /**
         * Called when the content failed to load
         */
        void onError();
    }
    
    /**
     * Schedules an asynchronous download of text content from a url,
     * returning the content in the callback once complete.
     * 
     * @param url  URL of the content to be loaded
     * @param callback The callback for the content loader
     */
    private void fetch(String url, ContentCallback callback) {
        // Only text content types are requested; the ResponseHandler carries the callback and the
        // url.
        httpClient.fetch(url, "text/*", new ResponseHandler(this, callback, url));
    }
    
    /**
     * Reloads the content from a given url
     * @param url The url of the content
     * @param callback The callback for the content loader
     */
    final void reload(String url, ContentCallback callback) {
        // A pending retry timer is cancelled first so it cannot fire for the previous request.
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
        // A null url only cancels the pending retry.
        if (url != null) {
            fetch(url, callback);
        }
    }

    public void cancel() {
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
        // retryCount is reset only here and in the constructor, so retries count across loads
        // until cancel is called.
        retryCount = 0;
        
        // Cancel any active fetches
        httpClient.cancelAll();
    }
    
    /**
     * Loads the content at the given URL
     * 
     * @param url
     *            The url of the resource to load
     * @param callback
     *            The callback for the content loader
     */
    public void load(String url, ContentCallback callback) {
        fetch(url, callback);
    }
      
    final private int timeoutMs = 3000;
    final private int maxRetries = 5;
    /**
     * Incremented by RetryRunnable; after the fifth failure no further attempt is scheduled.
     */
    int retryCount;  // Number of retries made so far
    RepeatingTimer currentTask;
    Handler handler;
    private HttpFetcher httpClient;
}
