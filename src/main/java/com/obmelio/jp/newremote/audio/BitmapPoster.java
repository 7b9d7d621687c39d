/*
 * Delivers a decoded bitmap to the originating task's callback once the Handler runs it.
 */
package com.obmelio.jp.newremote.audio;

import android.graphics.Bitmap;

class BitmapPoster implements Runnable {
	final BitmapLoadTask task;
	final Bitmap         bitmap;

	BitmapPoster(BitmapLoadTask task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		task.callback.onBitmapReady(bitmap);
	}
}
