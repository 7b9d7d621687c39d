package com.obmelio.jp.newremote.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import com.obmelio.jp.newremote.settings.SettingsStore;

/**
 * This class implements the disc portion of the artwork cache. It is used to
 * store a disc-local copy of the artwork, in a file named after the hash value
 * of the url used to download it. The mapping from url to file name is kept
 * in memory.
 * 
 */
class ArtworkDiskCache {

    /**
     * Prefix of the cache file names.
     */
    static private final String prefix = "albumart_url_";

    /**
     * Instantiates the disk cache according to the given context
     * 
     * @param context
     *            An android application context
     */
    ArtworkDiskCache(Context context) {
        // The context supplies the resources used when decoded bitmaps are wrapped as drawables.
        this.context = context;
    }

    /**
     * Reads all of the entire input stream and returns the contents in an
     * array. Since the image data is small, this is OK to be cached and let GC
     * clean it up
     * 
     * @param is
     *            The input stream to read
     * @return A byte array containing all of the stream data
     * @throws IOException
     *             If any file I/O error occurs
     */
    private byte[] readAll(InputStream is) throws IOException {
        // Loops until read() signals end of stream with a negative count; a read of zero bytes
        // just loops again.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int nread = is.read(buffer);
            if (nread < 0) {
                break;
            }
            os.write(buffer, 0, nread);
        }
        return os.toByteArray();
    }

    /**
     * Retrieves the file-based drawable from the cache file
     * 
     * @param fileName
     *            The name of the cache file to read
     * @return The drawable stored in the file, or NULL
     */
    private Drawable readDrawable(String fileName) {
        Drawable drawable = null;
        FileInputStream fileinput = null;
        
        try {
            fileinput = SettingsStore.getInstance().openInputFile(fileName);
            // Files are written through an ObjectOutputStream, so they are read through an
            // ObjectInputStream to consume its stream header before the JPEG bytes.
            ObjectInputStream inobj = new ObjectInputStream(fileinput);
            
            // Note that we read the entire stream to a byte array.
            // Then we convert this down to a bitmap drawable for the UI layer
            byte[] buffer = readAll(inobj);
            // decodeByteArray yields null for undecodable data; null is then returned and the
            // caller falls back to downloading.
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        catch (Exception e) {
            // A file read exception does not prevent the image from loading.
        }
        // May have bad pixel data stored in the file. Need to make sure this doesn't break us
        catch (OutOfMemoryError e) {
            // A file read exception does not prevent the image from loading.
        }
        finally {
            if (fileinput != null) {
                try {
                    fileinput.close();
                } catch (IOException e) {
                    // Nothing more can be done if the close fails.
                }
            }
        }
        return drawable;
    }

    /**
     * Writes a drawable to the disc as a JPEG-compressed bitmap
     * 
     * @param fileName
     *            The name of the file that this drawable will be written to
     * @param drawable
     *            The drawable compressed to JPEG and written to the disc
     * @return TRUE if successful, else FALSE
     */
    private boolean writeDrawable(String fileName, Drawable drawable) {

        boolean retval = false;

        try {

            FileOutputStream stream = SettingsStore.getInstance().openOutputFile(fileName);
            ObjectOutputStream outobj = new ObjectOutputStream(stream);
            // Only a BitmapDrawable can be stored; any other drawable throws here, the exception
            // is caught and false is returned, so no mapping is recorded.
            BitmapDrawable bitmap = (BitmapDrawable) drawable;

            // Note that when we flush the data to the disk, we compress it as a JPEG.
            bitmap.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, outobj);
            outobj.close();
            retval = true;
        } catch (Exception e) {
            // Write error: can't cache this file. Just error out and return failure at this point
        }
        return retval;
    }

   /**
     * Lookup a cache entry. This is a blocking call -- it won't return until
     * the disc has been read.
     * 
     * @param key
     *            The image URL that this artwork was loaded from
     * @return a drawable containing the image data for that cache entry, or
     *         NULL if it does not preexist in the cache
     */
    public Drawable get(String key) {

        Drawable drawable = null;
        // The lock is held for the whole disk read, so a concurrent put for any key waits until it
        // finishes.
        synchronized (keyToFile) {
            if (keyToFile.containsKey(key)) {
                drawable = readDrawable(keyToFile.get(key));
            }
        }
        return drawable;
    }

    /**
     * Write a cache entry out to the disc
     * 
     * @param key
     *            The key to store this cache entry with
     * @param drawable
     *            The artwork drawable to store
     */
    public void put(String key, Drawable drawable) {
        synchronized (keyToFile) {
            // The first stored drawable for a key is kept; later puts for the same key do nothing.
            if (!keyToFile.containsKey(key)) {
                // Example: a key with hashCode 0x1A2B is stored as "albumart_url_00001a2b.dat"; a
                // negative hashCode such as -1 gives "albumart_url_ffffffff.dat".
                String fileName = String.format("%s%08x.dat", prefix, key.hashCode());
                if (writeDrawable(fileName, drawable)) {
                    // The mapping is only recorded after a successful write, so a failed write
                    // leaves get() returning null and a later put may try again.
                    keyToFile.put(key, fileName);
                }
            }
        }
    }

    /** The android application context */
    private Context context;

    /**
     * In-memory map of cache entries.
     */
    private final Map<String, String> keyToFile = new HashMap<String, String>();
}
