/*
 * Keeps a map from strings to bitmaps alongside an HTTP fetcher instance and a private lock
 * object.
 */
package com.obmelio.jp.newremote.discovery;

import android.graphics.Bitmap;

import com.obmelio.jp.newremote.util.HttpFetcher;

import java.util.HashMap;

public class ImageCache {

	private HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public ImageCache() {
	}

	HttpFetcher bitmapLoader = new HttpFetcher();

	private final Object lock = new Object();
}
