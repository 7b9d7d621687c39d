/*
 * Fragment hosting the setup WebView: onCreateView inflates the layout, colours the WebView,
 * installs PageStateWebViewClient and loads the bundled start page. After that, handleAction
 * drives navigation from action strings.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.pioneer.pioneerremote.R;

public class WebPageFragment
  extends Fragment {
  public static interface WebPageListener {
  }

  private WebPageListener listener;
  private String url;
  private WebView webView;

  /**
   * The client is set before the first load, so the first page's finish event already updates the
   * host.
   */
  private void bindWebView(View view) {
    webView.setWebViewClient(new PageStateWebViewClient(this));
    loadStartPage();
  }

  private String getStartPagePath() {
    return "Html/SelectProduct/index.html";
  }

  public WebView getWebView() {
    return webView;
  }

  /**
   * Maps "app" to reloading the start page and the other three strings to WebView history calls,
   * and ignores any other string. It needs onCreateView to have run, because webView is null
   * before then.
   */
  public void handleAction(String s) {
    if (s.equals("app")) {
      loadStartPage();
    } else
    if (s.equals("back")) {
      webView.goBack();
    } else
    if (s.equals("forward")) {
      webView.goForward();
    } else
    if (s.equals("reload")) {
      webView.reload();
    }
  }

  public void loadStartPage() {
    String s = getStartPagePath();
    getWebView().loadUrl((new StringBuilder("file:///android_asset/")).append(s).toString());
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    if (getArguments() != null) {
      url = (String)getArguments().get("url");
    }
  }

  @Override
  public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
    View view = layoutinflater.inflate(R.layout.fragment_webview, viewgroup, false);
    webView = (WebView)view.findViewById(R.id.webView);
    webView.setBackgroundColor(ResourceUtils.getColor2(R.color.C001));
    bindWebView(view);
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }
}
