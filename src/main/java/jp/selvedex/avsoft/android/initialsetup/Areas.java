/*
 * Parses a JSON object whose values are strings into a key-to-entry map, and can turn that map
 * back into a JSONObject. createCache gives an empty instance and an AreasLoader to
 * CachedAssetLoader, and the loader uses parse for the real asset.
 */
package jp.selvedex.avsoft.android.initialsetup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class Areas {

    public static Areas parse(String source) throws JSONException {
        Areas result = new Areas();
        // The top-level value must be a JSON object. An array or a bare value makes the cast below
        // throw ClassCastException rather than JSONException.
        Object obj = new JSONTokener(source).nextValue();
        JSONObject json = (JSONObject)obj;
        for (Iterator<String> i = json.keys(); i.hasNext(); ) {
            final String key = i.next();
            final String value = json.getString(key);
            Entry entry = new Entry(key, value);
            result.areas.put(entry.key, entry);
        }
        return result;
    }

    private static final Areas INSTANCE = new Areas();
    private final Map<String,Entry> areas;

    public Areas() {
        this.areas = new HashMap<String,Entry>();
    }

    private static final class Entry {
        final String key, value;
        Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public final JSONObject toJson() {
        JSONObject result = new JSONObject();
        // Keys come out in HashMap order, so the output has no fixed key order.
        for (String key : areas.keySet()) {
            JavascriptDriver.putString(result, key, areas.get(key).value);
        }
        return result;
    }
    public static CachedAssetLoader<Areas> createCache() {
        return CachedAssetLoader.of(INSTANCE, new AreasLoader());
    }
}
