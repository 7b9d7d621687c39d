/*
 * A JavascriptDriver whose dispatchNative always throws AbstractMethodError.
 */
package jp.selvedex.avsoft.android.initialsetup;

import org.json.JSONObject;

class JsonHelper extends JavascriptDriver {

    protected void dispatchNative(String type, String callback, JSONObject args) {
        throw new AbstractMethodError();
    }

}
