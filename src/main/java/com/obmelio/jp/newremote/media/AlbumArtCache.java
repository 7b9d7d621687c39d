/*
 * Loads album art from MediaStore and hands it out through ArtRequest objects. Thumbnail requests
 * queue in pendingRequests, where a worker thread running ArtWorker decodes them in order and
 * keeps recent results in a short list. Large art is decoded on the AsyncTask thread pool. Results
 * are posted through a Handler bound to the thread that called startWorker. With no live worker,
 * each request is answered at once with null, which ArtRequest turns into the fallback drawable.
 */
package com.obmelio.jp.newremote.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.HashMap;

final class AlbumArtCache {

    // number of items in our recently-used queue
    private final int maxRecentEntries = 30;

    private final int thumbnailDp = 46;
    private final int largeDp = 300;

    private int thumbnailPx;
    private int largePx;

    private int density;

    /**
     * Keyed by the album id as a decimal string; an empty value records that MediaStore had no
     * art, so the query is not repeated.
     */
    private final HashMap<String, String> artPathById = new HashMap<String, String>();
    /**
     * Both filled only by loadAlbumIndex, from albums that have an art path, keeping the first row
     * seen for each key.
     */
    private final HashMap<String, Integer> albumIdByName = new HashMap<String, Integer>();
    private final HashMap<Integer, String> artPathByAlbumId = new HashMap<Integer, String>();

    Context context;
    private ContentResolver resolver;
    protected Drawable fallbackArt;

    private Thread workerThread;
    private Handler handler;

    /**
     * FIFO queue shared with ArtWorker, which removes from index 0; guarded by its own monitor.
     */
    final ArrayList<ArtRequest> pendingRequests =
            new ArrayList<ArtRequest>(maxRecentEntries);

    private final class CachedArt {
        public String path;
        public Drawable drawable;

        public CachedArt(String path, Drawable drawable) {
            this.path = path;
            this.drawable = drawable;
        }
    }

    /**
     * Recently decoded thumbnails, oldest first, guarded by their own monitor; the list holds up
     * to 31 entries, because trimming happens only while the size is above 30 and precedes each
     * add.
     */
    private final ArrayList<CachedArt> recentDrawables =
            new ArrayList<CachedArt>(maxRecentEntries);

    /**
     * ArtWorker waits on this monitor when the queue is empty; requestArt notifies it after
     * queuing.
     */
    final Object lock = new Object();
    boolean running;

    private Runnable workerTask = new ArtWorker(this);

    protected AlbumArtCache(Context context, ContentResolver resolver) {

        this.context = context;
        this.resolver = resolver;
        this.fallbackArt = ResourceUtils.getDrawableCompat(R.drawable.cmn_albumart_alternative);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.densityDpi;
        // Thumbnails target twice the 46dp size: at density 2.0 that is 92px doubled to 184px, and
        // largePx is 600px.
        thumbnailPx = 2 * (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thumbnailDp, metrics);
        largePx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, largeDp, metrics);
    }

    private Drawable decodeArt(String file, boolean isLarge) {
        BitmapDrawable fallback = null;
        // Any exception or OutOfMemoryError ends in null, as does a file the decoder cannot read;
        // ArtRequest turns null into the fallback art.
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // The first pass reads only the image bounds, so the sample size can be chosen before
            // any pixels are decoded.
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, bitmapOptions);
            BitmapFactory.Options bitmapOptions2 = new BitmapFactory.Options();
            bitmapOptions2.inScaled = true;
            // Integer quotient of the longer side by the target: a 1200x1000 image gives 2 for
            // large art and 6 for a thumbnail; smaller images give 0, which decodes at full size.
            if (isLarge)
                bitmapOptions2.inSampleSize = Math.max(bitmapOptions.outWidth, bitmapOptions.outHeight) / largePx;
            else
                bitmapOptions2.inSampleSize = Math.max(bitmapOptions.outWidth, bitmapOptions.outHeight) / thumbnailPx;
            bitmapOptions2.inDensity = density;
            bitmapOptions2.inScaled = true;
            bitmapOptions2.inPurgeable = true;
            Bitmap albumArt = BitmapFactory.decodeFile(file, bitmapOptions2);
            if (albumArt != null) {
                fallback = new BitmapDrawable(context.getResources(),
                        albumArt);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            return null;
        }
        return fallback;
    }

    class LargeArtTask extends AsyncTask <String, Integer, Integer> {

        ArtRequest request;

        public LargeArtTask(ArtRequest request) {
            this.request = request;
        }

        /**
         * Large results go straight to delivery and are never added to recentDrawables.
         */
        @Override
        protected Integer doInBackground(String... param) {
            Drawable drawable = decodeArt(request.getKey(), true);
            handler.post(new LargeArtDelivery(this, drawable));
            return 0;
        }
    }

    protected void stopWorker() {
        if (workerThread != null) {
            // running is cleared before the interrupt so the worker exits whether it is waiting or
            // between requests, and join waits for that exit before the handler is dropped.
            running = false;
            workerThread.interrupt();
            try {
                workerThread.join();
            } catch (InterruptedException e) {
            }
            workerThread = null;
            handler = null;
        }
    }

    protected void startWorker() {
        if (workerThread == null) {
            running = true;
            // The handler is created on the calling thread, so every delivery runs on this
            // thread's looper.
            handler = new Handler();
            workerThread = new Thread(workerTask);
            workerThread.start();
        }
    }

    protected void requestLargeArt(ArtRequest request) {

        LogUtil.LogTags.dbgLogger.info("loadLarge");
        if ((workerThread != null) && workerThread.isAlive()) {
            AsyncTask loadLarge = new LargeArtTask(request);
            loadLarge.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "loadLarge");
        }
        else
            request.deliver((Drawable) null);
    }

    /**
     * Runs on the worker thread; only successful decodes are cached, but a null result is still
     * posted so the callbacks receive the fallback art.
     */
    final void processRequest(ArtRequest request) {

        Drawable drawable = decodeArt(request.getKey(), false);
        if (drawable != null) {
            synchronized (recentDrawables) {
                if (recentDrawables.size() > maxRecentEntries)
                    recentDrawables.remove(0);
                recentDrawables.add(new CachedArt(request.getKey(), drawable));
            }
        }
        handler.post(new ArtDelivery(this, request, drawable));
    }

    public Drawable getFallbackArt() {
        return fallbackArt;
    }

    /**
     * creates a new ArtRequest for the album art of the given album id
     */
    protected ArtRequest requestForAlbumId(int albumId) {

        // Example: album 42 with no art stores "42" -> "", and this call and every later call for
        // 42 return null without querying again.
        String key = Integer.toString(albumId);
        String path = artPathById.get(key);
        if (path == null) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumId);
            String columns[] = {MediaStore.Audio.Albums.ALBUM_ART};
            Cursor cursor = resolver.query(uri, columns,
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    path = cursor.getString(0);
                    if (path != null) break;
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();

            artPathById.put(key, path != null ? path : "");
        }

        return requestForPath(path);
    }

    protected ArtRequest requestForBoxedAlbumId(Integer albumId) {
        // Looks only in the map built by loadAlbumIndex, so an album missing there gives null.
        return requestForPath(artPathByAlbumId.get(albumId));
    }

    protected ArtRequest requestForPath(String path) {
        if (path == null || path.length() == 0)
            return null;

        return new ArtRequest(this, path);
    }

    protected void loadAlbumIndex(ContentResolver resolver) {

        Cursor cursor = resolver.query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Audio.Albums._ID,
                        MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Albums.ALBUM_ART
                },
                null, null, null);

        if (cursor != null) {
            int idcol = cursor.getColumnIndex(MediaStore.Audio.Albums._ID);
            int albcol = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
            int artcol = cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
            int artpathcol = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);

            if (cursor.moveToFirst()) {
                Integer albumId;
                String albumName;
                String artPath;
                do {
                    albumId = cursor.getInt(idcol);
                    albumName = cursor.getString(albcol);
                    artPath = cursor.getString(artpathcol);
                    if (artPath != null) {
                        // Existing keys are kept, so reloading adds new albums but never replaces
                        // or removes earlier entries.
                        if (!artPathByAlbumId.containsKey(albumId))
                            artPathByAlbumId.put(albumId, artPath);
                        if (!albumIdByName.containsKey(albumName))
                            albumIdByName.put(albumName, albumId);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Called when a request loses its last callback, so the worker skips it if it has not taken it
     * yet.
     */
    protected void removePending(ArtRequest request) {
        synchronized (pendingRequests) {
            pendingRequests.remove(request);
        }
    }

    public void refreshIndex() {
        loadAlbumIndex(resolver);
    }

    protected void requestArt(ArtRequest request) {

        if ((workerThread != null) && workerThread.isAlive()) {

            // A cache hit, matched by path reference or equals, delivers synchronously on the
            // calling thread and skips the queue; the pending check compares ArtRequest by
            // identity, since that class does not override equals.
            synchronized (pendingRequests) {
                synchronized(recentDrawables) {
                    for (CachedArt art : recentDrawables) {
                        if (art.path == request.getKey() || art.path.equals(request.getKey())) {
                            request.deliver(art.drawable);
                            return;
                        }
                    }
                }
                // if its already a pending request, don't go
                // through the work of doing it again
                if (!pendingRequests.contains(request)) {
                    pendingRequests.add(request);
                    synchronized (lock) {
                        lock.notify(); // request wants album art
                    }
                }
            }
        }
        else {
            // With no live worker the request is answered at once with null, so its callbacks get
            // the fallback drawable.
            request.deliver((Drawable) null);
        }
    }
}
