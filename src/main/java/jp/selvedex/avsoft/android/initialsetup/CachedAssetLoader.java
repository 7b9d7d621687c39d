/*
 * Loads a named asset file as text, parses it with a supplied parser and caches the result per
 * name, so each asset is read and parsed only once per loader. The static factory pairs a parser
 * with a default value. The get method checks the cache first and falls back to loadFromAssets.
 * Results that fail to load are never cached, so the next call reads the asset again.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CachedAssetLoader<T> {

    private CachedAssetLoader(T defaultValue, AssetParser<T> loader) {
        this.loader = loader;
        this.defaultValue = defaultValue;
    }

    public static <T> CachedAssetLoader<T> of(
            T defaultValue, AssetParser<T> loader) {
        return new CachedAssetLoader<T>(defaultValue, loader);
    }

    /**
     * Returns the cached item, or the freshly loaded item, or defaultValue. For example, the first
     * get for a.json parses and stores the result, and a second get returns the same instance
     * without touching the assets.
     */
    public T get(Context context, String name) {
        T item;

        item = cache.get(name);
        if (item != null) {
            return item;
        }

        item = loadFromAssets(context, name);
        // A null here comes from a null context, a failed open or read, or a parser that returned
        // null; none of these are stored.
        if (item == null) {
            return defaultValue;
        }

        cache.put(name, item);

        return item;
    }

    /**
     * Reads the whole asset into memory and hands the text to the parser; this method never
     * consults or fills the cache.
     */
    public T loadFromAssets(Context context, String name) {
        if (context == null) {
            return null;
        }
        AssetManager assets = context.getResources().getAssets();
        InputStream stream = null;

        try {
            stream = assets.open(name);
            BufferedInputStream bs = new BufferedInputStream(stream);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int i;
            while ((i = bs.read()) >= 0)
                outputStream.write(i);

            // The bytes are turned into a string with the platform default charset.
            String str = outputStream.toString();
            return loader.load(str);
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            // Malformed content is rethrown unchecked, so a parse error reaches the caller of get
            // instead of producing the default value.
            throw new RuntimeException(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Turns the asset's full text into a value; returning null makes get fall back to the default.
     */
    public interface AssetParser<T> {
        T load(String json) throws JSONException;
    }

    private final Map<String, T> cache = new HashMap<String, T>();
    private final AssetParser<T> loader;
    private final T defaultValue;
}
