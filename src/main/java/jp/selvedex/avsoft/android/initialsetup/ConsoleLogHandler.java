/*
 * Relays a log line from the page to the native log, and to the status of the button fragment when
 * that fragment is present. The reply is always an empty object.
 */
package jp.selvedex.avsoft.android.initialsetup;

import com.obmelio.pioneer.pioneerremote.R;

import org.json.JSONObject;

final class ConsoleLogHandler extends BridgeHost.BridgeHandler {

    ConsoleLogHandler(BridgeHost bridge, String event) {
        bridge.super(event);
        this.bridge = bridge;
    }

    @Override
    public JSONObject invoke(String cbkey, String command, JSONObject args) {
        // The prefix marks lines that came from the page; for example, text hello becomes [js]
        // hello.
        String text = String.format("[js] %s", JavascriptDriver.optString(args, "text"));
        WebViewActivity.log(text);
        WebViewButtonFragment frag =
                (WebViewButtonFragment) bridge.activity.findFragment(
                        R.id.fragment_webview_button_container);
        // The fragment lookup can find nothing, and in that case only the log receives the line.
        if (frag != null) {
            frag.setStatus(text);
        }
        return new JSONObject();
    }

    final BridgeHost bridge;

}
