/*
 * Holds the callbacks waiting on one art path and hands them a single result. request and
 * requestLarge add the callback before asking the cache, because a cache hit can deliver inside
 * that call. deliver calls each callback once and drops the set.
 */
package com.obmelio.jp.newremote.media;

import android.graphics.drawable.Drawable;

import java.util.HashSet;

/**
 * representations of an async request for album art
 */
final class ArtRequest {

	private AlbumArtCache cache;
	/**
	 * A HashSet, so adding the same callback twice still yields one call; null means nobody is
	 * waiting.
	 */
	private HashSet<ArtCallback> callbacks;
	private String key;

	protected ArtRequest(AlbumArtCache cache, String path) {
		this.cache = cache;
		this.key = path;
	}
	
	public String getKey() {
		return key;
	}
	
	protected void deliver(Drawable art) {
		synchronized (this) {
			if (callbacks != null) {
				for (ArtCallback cb : callbacks) {
					cb.onArtLoaded(art != null ? art : cache.getFallbackArt());
				}
				callbacks.clear();
                callbacks = null;
			}
		}
	}
	
	protected void request(ArtCallback callback) {
		if (key == null) {
			callback.onArtLoaded(cache.getFallbackArt());
			return;
		}
		
		synchronized (this) {
			if (callbacks == null)
				callbacks = new HashSet<ArtCallback>();
			callbacks.add(callback);
		}
		
		cache.requestArt(this);
	}

    protected void requestLarge(ArtCallback callback) {
        if (key == null) {
            callback.onArtLoaded(cache.getFallbackArt());
            return;
        }

        synchronized (this) {
            if (callbacks == null)
                callbacks = new HashSet<ArtCallback>();
            callbacks.add(callback);
        }

        cache.requestLargeArt(this);
    }
	
	/**
	 * Removing the last callback also takes the request out of the pending queue, so nothing is
	 * decoded for nobody.
	 */
	protected void removeCallback(ArtCallback callback) {
		synchronized (this) {
            if (callbacks != null) {
                callbacks.remove(callback);
                if (callbacks.size() == 0) {
                    callbacks = null;
                    cache.removePending(this);
                }
            }
		}
	}
}
