/*
 * Bridges a WebView page and native code in both directions. Page-to-native traffic arrives as
 * navigations to native: URLs carrying URL-encoded JSON. The web view client decodes and parses
 * each one, then posts it to the view's thread, where _cancel messages drop a pending callback and
 * every other message goes to the subclass's dispatchNative. Native-to-page traffic is sent by
 * loading javascript: URLs that call the page's common/native module. attachWebView must run
 * first, because each direction reads the weak WebView reference it sets. The static put and opt
 * helpers wrap org.json calls so that handlers can skip checked exceptions.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class JavascriptDriver {
    /**
     * Maps a callback key to its pending callback; a _cancel message removes the entry only when
     * the callback accepts the named command.
     */
    private final Map<String, PendingCallback> pendingCallbacks = new HashMap<String, PendingCallback>();

    /**
     * Held weakly so that the driver does not keep the WebView alive. The field is null until
     * attachWebView runs, and get returns null once the view has been collected.
     */
    private Reference<WebView> webViewRef;

    private final class JavascriptWebViewClient extends WebViewClient {

        /**
         * Undoes percent-encoding as UTF-8, with plus signs becoming spaces. On any failure it
         * returns an empty string, which parseJsonObject then turns into null.
         */
        private String decodeUrl(String url) {
            try {
                return URLDecoder.decode(url, "UTF-8");
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(
                WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            final String INTERNAL_SCHEME = "native:";

            // the page sends its commands as "native:" followed by URL-encoded JSON
            if (url.startsWith(INTERNAL_SCHEME)) {
                // For example, native:%7B%22command%22%3A%22x%22%7D decodes to {"command":"x"}
                // before parsing.
                final JSONObject object = parseJsonObject(decodeUrl(url.substring(INTERNAL_SCHEME.length())));

                if (object != null) {
                    // Posting defers dispatch until this callback has returned and runs it on the
                    // view's thread.
                    postToView(new Runnable() {
                        @Override
                        public void run() {
                            dispatchMessage(object);
                        }
                    });
                }
                // Every native: URL is consumed, even one that failed to parse, so such a URL
                // never causes a navigation.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * A top-level value that is not an object, such as an array, fails the cast; the catch
         * turns that failure into null like any parse error.
         */
        private JSONObject parseJsonObject(String text) {
            try {
                return (JSONObject) new JSONTokener(text).nextValue();
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Expects {command, args, cbkey}. A _cancel message names its target inside args, while
         * any other command takes its callback key from the top level. Missing keys arrive as
         * null.
         */
        private final void dispatchMessage(JSONObject object) {
            String command;
            JSONObject args;
            WebView webView = webViewRef.get();

            if (webView == null) {
                Log.e("JavascriptDriver", "can't response to js");
                return;
            }
            command = optString(object, "command");
            args = optJsonObject(object, "args");

            if ("_cancel".equals(command)) {
                String cbkey = optString(args, "cbkey");
                String cncl = optString(args, "command");
                cancelCallback(cbkey, cncl);
            } else {
                String cbkey = optString(object, "cbkey");
                dispatchNative(cbkey, command, args);
            }
        }
    }

    /**
     * Without a live view, the runnable is dropped after logging.
     */
    private final void postToView(Runnable r) {
        final WebView view;

        view = webViewRef.get();

        if (view != null) {
            view.post(r);
        } else {
            Log.e("JavascriptDriver", "can't post");
        }
    }

    /**
     * Does nothing for an unknown key or for a callback whose matches rejects the command;
     * otherwise it calls cancel before removing the entry.
     */
    private void cancelCallback(String cbkey, String command) {
        PendingCallback callback;

        callback = pendingCallbacks.get(cbkey);
        if (callback != null && callback.matches(command)) {
            callback.cancel();
            pendingCallbacks.remove(cbkey);
        }
    }

    /**
     * Enables JavaScript, turns off saving of passwords, form data and zoom, and turns off
     * caching. It keeps DOM storage and the database under the app's files directory.
     */
    private void configureWebView(WebView webView) {
        final WebSettings settings;
        settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= 16) {
            // on API 16 and up, keep pages loaded from file URLs from accessing other content
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        // Each load bypasses the HTTP cache, so page files are always fetched fresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        File dbPath = webView.getContext().getFilesDir();
        File file = new File(dbPath, "webview.db");

        // The call creates webview.db as a directory, with any missing parents, so that the
        // database path points at a folder that exists.
        file.mkdirs();

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(file.getAbsolutePath());

        // This client is what intercepts native: URLs; without it, page commands would never reach
        // dispatchNative.
        webView.setWebViewClient(new JavascriptWebViewClient());
    }

    /**
     * Configures the view before storing the new weak reference.
     */
    public final void attachWebView(WebView view) {
        webViewRef = null;
        configureWebView(view);
        webViewRef = new WeakReference<WebView>(view);
    }

    /**
     * For example, key change:orientation with args {"a":1} runs
     * n.eventFromNative('change:orientation', {"a":1}). A null args object is written into the
     * script as null.
     */
    public final void notifyEvent(
            String key, JSONObject args) {
        final WebView view = webViewRef.get();

        if (view == null) {
            Log.e("JavascriptDriver", "can't notify event to js");
        } else {
            final String js =
                "require(['common/native'], function(n) { " +
                    "n.eventFromNative('" + key + "', " + args + "); " +
                "});";
            // Nothing is sent while no view is reachable; the event is logged and lost.
            view.loadUrl("javascript:" + js);
        }
    }

    /**
     * Builds the same kind of script as notifyEvent but calls responseFromNative, so the page can
     * match the reply to the key.
     */
    public final void respondToJs(String key, JSONObject args) {
        final WebView view = webViewRef.get();

        if (view == null) {
            Log.e("JavascriptDriver", "can't response to js");
        } else {
            final String js =
                    "require(['common/native'], function(n) { " +
                        "n.responseFromNative('" + key + "'," + args + "); " +
                    "});";
            view.loadUrl("javascript:" + js);
        }
    }

    /**
     * Receives every command other than _cancel on the view's thread; cbkey and args may be null
     * when the message lacked them.
     */
    protected abstract void dispatchNative(
            String cbkey, String command, JSONObject args);

    /**
     * Each put helper swallows JSONException, so a failed put leaves the object unchanged instead
     * of throwing.
     */
    public static void putInt(JSONObject jObject, String key, int value) {
        try {
            jObject.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void putString(JSONObject jObject, String key, String value) {
        try {
            jObject.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void putArray(JSONObject jObject, String key, JSONArray value) {
        try {
            jObject.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void putObject(JSONObject jObject, String key, JSONObject value) {
        try {
            jObject.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void putBoolean(JSONObject jObject, String key, boolean value) {
        try {
            jObject.put(key, value);
        } catch (JSONException e) {
        }
    }

    /**
     * Returns null when the key is absent or its value is not an object.
     */
    public static JSONObject optJsonObject(JSONObject jObject, String key) {
        try {
            return jObject.getJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null when the key is absent; non-string values are converted, so 5 comes back as the
     * string 5.
     */
    public static String optString(JSONObject jObject, String key) {
        try {
            return jObject.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Implemented by callers whose reply can be withdrawn by a _cancel message; matches decides
     * whether the named command refers to this callback.
     */
    static interface PendingCallback {
        void cancel();
        boolean matches(String command);
    }

}
