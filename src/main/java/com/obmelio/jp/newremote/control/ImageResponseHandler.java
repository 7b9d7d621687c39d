/*
 * Callback for one image fetch of url. A response is decoded and posted to the loader's handler as
 * a BitmapSetter, and a null response posts a RetryRunnable instead.
 */
package com.obmelio.jp.newremote.control;

import android.graphics.Bitmap;

import com.obmelio.jp.newremote.util.HttpFetcher;

import org.apache.http.HttpResponse;

class ImageResponseHandler implements HttpFetcher.ResponseListener {

	final BitmapLoader owner;
	final String url;

	ImageResponseHandler(BitmapLoader o, String u) {
		owner = o;
		url = u;
	}

	@Override
	public void onResponse(HttpResponse response) {
		if (response != null) {
			try {
				Bitmap bitmap = owner.decodeStream(response.getEntity().getContent());
				owner.handler.post(new BitmapSetter(this, bitmap));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			owner.handler.post(new RetryRunnable(this));
		}
	}

}
