/*
 * Fetches images over HTTP and decodes them into BitmapDrawables downsampled toward a 38dp
 * thumbnail size. load sends the request through HttpFetcher with an ImageResponseHandler, which
 * decodes the body with decodeDrawable and posts either the outcome or a retry to handler. The
 * retry helpers share this object's retryCount and fileDownloader, and replaceImage cancels any
 * pending retry timer before fetching again. cancel stops the timer, resets the count and cancels
 * all HTTP requests.
 */
package com.obmelio.jp.newremote.library;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.obmelio.jp.newremote.util.HttpFetcher;
import com.obmelio.jp.newremote.util.RepeatingTimer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

    private int thumbSize;
    /**
     * Created with the constructing thread's Looper, so posted callbacks run on that thread;
     * construct this on a thread that has a Looper.
     */
    Handler handler = new Handler();

    private Resources resources;
    private int density;
    RepeatingTimer fileDownloader;
    int retryCount = 0;

    private HttpFetcher httpClient = new HttpFetcher();

    protected ImageLoader(Context context) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.densityDpi;
        // 38dp in pixels, e.g. 114 at 480 dpi; used as the target size for downsampling.
        thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38f, metrics);
        resources = context.getResources();
    }

    final Drawable decodeDrawable(InputStream stream) {
        try {
            byte[] buf = readBytes(stream);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            Bitmap bm = BitmapFactory.decodeByteArray(buf, 0, buf.length, bounds);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = true;
            // Longest side divided by thumbSize, e.g. 1000 / 114 = 8 for a 1000-pixel image;
            // results below 1 decode at full size.
            opts.inSampleSize = Math.max(bounds.outWidth, bounds.outHeight)
                    / thumbSize;
            opts.inDensity = density;
            opts.inScaled = true;
            opts.inPurgeable = true;

            bm = BitmapFactory.decodeByteArray(buf, 0, buf.length, opts);
            if (bm == null) {
                return null;
            }

            return new BitmapDrawable(resources, bm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * サムネイルを取得
     */
    private void loadImage(String url, ImageCallback callback) {
        httpClient.fetch(url, "image/*", new ImageResponseHandler(this, callback, url));
    }

    /**
     * Reads to the end of the stream in 1 KB chunks; the stream is not closed here.
     */
    private byte[] readBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int n;
        while ((n = stream.read(bytes)) >= 0) {
            buffer.write(bytes, 0, n);
        }
        return buffer.toByteArray();
    }

    final void replaceImage(String url, ImageCallback callback) {
        if (fileDownloader != null) {
            fileDownloader.cancel();
            fileDownloader = null;
        }

        if (url != null) {
            loadImage(url, callback);
        }
    }

    /**
     * ローダーの停止
     */
    public void cancel() {
        if (fileDownloader != null) {
            fileDownloader.cancel();
            fileDownloader = null;
        }
        retryCount = 0;
        httpClient.cancelAll();
    }

    /**
     * イメージを非同期で取得するインターフェース
     */
    interface ImageCallback {
        public void onLoaded(Drawable drawable);

        public void onFailed();
    }

    /**
     * 画像取得の実体
     *
     * @param urlString
     *            URL
     * @param callback
     *            非同期取得コールバック
     */
    public void load(String urlString, ImageCallback callback) {
        loadImage(urlString, callback);
    }
}
