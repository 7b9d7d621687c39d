/*
 * Handles one HTTP image response by decoding the body on the calling thread and posting the
 * outcome to the loader's handler. Success posts DrawableSetter, an exception while reading posts
 * LoadFailedRunnable, and memory exhaustion posts OutOfMemoryRunnable. RetryCounter is posted when
 * no response arrived.
 */
package com.obmelio.jp.newremote.library;

import android.graphics.drawable.Drawable;

import com.obmelio.jp.newremote.util.HttpFetcher;

import org.apache.http.HttpResponse;

class ImageResponseHandler implements HttpFetcher.ResponseListener {
    final ImageLoader.ImageCallback callback;
    final String url;
    final ImageLoader loader;

    ImageResponseHandler(ImageLoader loader, ImageLoader.ImageCallback callback, String url) {
        this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null) {
            try {
                // decodeDrawable catches its own failures and returns null, so DrawableSetter may
                // deliver null.
                Drawable drawable = this.loader.decodeDrawable(response.getEntity().getContent());

                this.loader.handler.post(new DrawableSetter(this, drawable));
                return; // デコード成功したらここ
            } catch (Exception e) {
                // デコードできなかった場合は失敗を通知
                this.loader.handler.post(new LoadFailedRunnable(this));
                return;
            } catch (OutOfMemoryError e) {
                this.loader.handler.post(new OutOfMemoryRunnable(this));
                return;
            }
        }

        // レスポンスがとれてないっぽい場合はタイマーを設定
        this.loader.handler.post(new RetryCounter(this));
    }
}
