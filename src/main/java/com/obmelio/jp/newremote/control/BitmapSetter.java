/*
 * Posted to the loader's handler, it stores the decoded bitmap on the loader and passes it to the
 * loader's listener.
 */
package com.obmelio.jp.newremote.control;

import android.graphics.Bitmap;

class BitmapSetter implements Runnable {

	final ImageResponseHandler owner;
	final Bitmap bitmap;

	BitmapSetter(ImageResponseHandler o, Bitmap bmp) {
		owner = o;
		bitmap = bmp;
	}

	@Override
	public void run() {
		owner.owner.bitmap = bitmap;
		owner.owner.listener.onBitmap(bitmap);
	}

}
