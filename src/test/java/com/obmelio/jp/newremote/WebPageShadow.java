package com.obmelio.jp.newremote;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The page side of a WebView (Robolectric's runs no script): keeps what the app sends the page with
 * loadUrl("javascript:..."), the bridge's answers and events of the setup wizard (see {@link AppDriver#bridge}).
 * Registered for every test in robolectric.properties (one config, one sandbox).
 */
@Implements(WebView.class)
public class WebPageShadow extends ShadowWebView {
    /**
     * Matches the tail of a call to the page: n.responseFromNative('KEY', ARGS); }); with group 1
     * the function, group 2 KEY and group 3 ARGS.
     */
    private static final Pattern CALL =
            Pattern.compile("n\\.(responseFromNative|eventFromNative)\\('([^']*)',\\s*(.*)\\); \\}\\);$");
    private final List<String> received = new ArrayList<>();

    @Implementation
    protected void loadUrl(String url) {
        Matcher m = CALL.matcher(url);
        if (url.startsWith("javascript:")) {
            // Script URLs of that form are kept as "answer KEY ARGS" or "event KEY ARGS", others
            // whole; non-script URLs are not kept.
            received.add(!m.find() ? url : (m.group(1).startsWith("response") ? "answer " : "event ") + m.group(2) + " " + m.group(3));
        }
        // The load still goes to Robolectric's WebView as usual.
        super.loadUrl(url);
    }

    /** @return what the page got, oldest first: "answer CBKEY JSON" (to a call) or "event KEY JSON" */
    public List<String> received() {
        // The live list, growing as the app sends more.
        return received;
    }

    /** @return the last answer to the call with that cbkey ("answer cb1") or event of that key ("event tcp:receive"), or null */
    public JSONObject last(String what) {
        for (int i = received.size() - 1; i >= 0; i--) {
            // The trailing space keeps "answer cb1" from matching "answer cb10".
            if (received.get(i).startsWith(what + " ")) {
                try {
                    return new JSONObject(received.get(i).substring(what.length() + 1));
                } catch (JSONException e) {
                    // An entry that is not JSON fails the caller's check, naming the entry.
                    throw new AssertionError(received.get(i), e);
                }
            }
        }
        return null;
    }
}
