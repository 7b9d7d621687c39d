/*
 * Decodes a bitmap for the loader's URI at the requested width and posts it through the given
 * Handler, wrapped in a BitmapPoster, so the callback runs on that handler's thread.
 */
package com.obmelio.jp.newremote.audio;

import android.graphics.Bitmap;
import android.os.Handler;

class BitmapLoadTask implements Runnable {
	
	final ImageLoader                  loader;
	final int                          requestWidth;
	final Handler                      handler;
	final ImageLoader.Callback   callback;
	
	BitmapLoadTask(ImageLoader loader, int width,
			        Handler handler, ImageLoader.Callback callback) {
		this.loader = loader;
		this.requestWidth = width;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Without a URI the task does nothing, and the callback is never invoked.
		if (loader.uri != null) {
			// Result is unused
			loader.uri.getScheme().equals("content");
			ImageLoader.ImageSource src = loader.new UriImageSource(loader.uri);
			
			int sizeOf = src.getSize();
			
			int sampleSize = ImageLoader.getSampleSize(loader, sizeOf);
	
			Bitmap bmp = ImageLoader.decodeBitmap(loader, src, requestWidth, sampleSize);
		    // A failed decode gives no callback at all, not even a failure notice.
		    if (bmp != null) {
		    	handler.post(new BitmapPoster(this, bmp));
		    }
		}
	}
}
