package com.obmelio.jp.newremote.library;

import android.graphics.drawable.Drawable;

import java.util.HashSet;

/**
 * Represents a request for an artwork asset that is to be retrieved. It also
 * stores an optional list of listeners to be notified on load
 * 
 */
public final class ArtworkRequest {

    /**
     * A null or empty url makes addListener hand out the default drawable without loading.
     */
    public ArtworkRequest(String url) {
        key = url;
    }

    /**
     * Callback interface to be notified when the artwork drawable is
     * downloaded.
     */
    public interface ArtworkListener {
        public void onLoaded(Drawable drawable);
    }

    /**
     * In the event that the drawable is not able to be loaded, call this method
     * to return the default resource drawable
     * 
     * @return The default drawable
     */
    public Drawable getDrawable() {
        return loader.getDefaultDrawable();
    }

    /**
     * An artwork loader gets the images and informs the listeners when it has
     * arrived
     * 
     * @param drawable
     *            The drawable to apply to the view, or NULL if the drawable is
     *            broken and a placeholder is needed.
     */
    protected void notifyListeners(Drawable drawable) {
        // Notify all listeners of the update result

        synchronized (this) {
            // listeners is null after a previous notification or when none was added; a second
            // notification then does nothing.
            if (listeners != null) {
                if (drawable == null) {
                    drawable = loader.getDefaultDrawable();
                }
                for (ArtworkListener listener : listeners) {
                    listener.onLoaded(drawable);
                }
                // All entries have been consumed. We need to go back and fetch
                // this item again to restart the listener set if it is ever
                // needed again.
                listeners.clear();
                // Dropping the set means the next addListener creates a new one and starts a fresh
                // load.
                listeners = null;
            }
        }
    }

    /**
     * Adds a listener to be notified when the bitmap has been downloaded. Note
     * that this will also trigger the load. Note that once all listeners have
     * been notified, they are removed. Without a key the listener gets the
     * default drawable at once.
     * 
     * @param listener
     *            The listener to notify, may be NULL
     */
    public void addListener(ArtworkListener listener) {
        // A null listener still triggers a load when a key is present.
        if (key != null && key.length() != 0) {
            synchronized (this) {
                if (listener != null) {
                    if (listeners == null) {
                        listeners = new HashSet<ArtworkListener>();
                    }
                    // HashSet keeps one entry per listener, so adding the same listener twice
                    // notifies it once.
                    listeners.add(listener);
                }
            }
            // load() may notify synchronously on this thread when the image is in a cache or the
            // worker is not running.
            loader.load(this);
        } else if (listener != null) {
            listener.onLoaded(loader.getDefaultDrawable());
        }
    }

    /**
     * Gets the key that is used to load the bitmap
     * @return the key
     */
    public String getKey() {
        return key;
    }

    // These are the listeners to be notified. Note that after load and notify,
    // the listeners are set to null.
    private HashSet<ArtworkListener> listeners;

    // The artwork loader to use to load the image
    private ArtworkLoader loader = ArtworkLoader.getInstance();

    // The url to load
    private String key;
}
