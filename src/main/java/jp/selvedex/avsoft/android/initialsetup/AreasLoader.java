/*
 * Adapter that lets CachedAssetLoader build Areas by passing the loaded JSON text to Areas.parse.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONException;

class AreasLoader implements CachedAssetLoader.AssetParser<Areas> {

    @Override
    public Areas load(String json) throws JSONException {
        return Areas.parse(json);
    }
}
