/*
 * After each page finishes loading, reads the WebView's history state and passes canGoBack and
 * canGoForward to the host's setNavigationEnabled under "back" and "forward". The activity must
 * implement WebViewHost for this to work.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageStateWebViewClient extends WebViewClient {
  final WebPageFragment owner;

  PageStateWebViewClient(WebPageFragment webpagefragment) {
    super();
    owner = webpagefragment;
  }

  @Override
  public void onPageFinished(WebView webview, String s) {
    super.onPageFinished(webview, s);
    WebViewHost host = (WebViewHost)owner.getActivity();
    host.setNavigationEnabled("back", webview.canGoBack());
    host.setNavigationEnabled("forward", webview.canGoForward());
  }
}
