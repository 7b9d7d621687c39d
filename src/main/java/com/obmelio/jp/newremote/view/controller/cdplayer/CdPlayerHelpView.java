/*
 * Shows a help page for the CD player remote panel inside a WebView. The page is a bundled asset,
 * and the language comes from the htmlLang string resource, which is passed as the lang query
 * parameter.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.pioneer.pioneerremote.R;

public class CdPlayerHelpView extends RemotePanel {

	public CdPlayerHelpView(Context ctx) {
		super(ctx);
	}

	@Override
	public View createView() {
		final View contents = inflateLayout(R.layout.layout_remote_ri_help);
		WebView web = (WebView) contents.findViewById(R.id.web_view);
		// Installing a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to another app.
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		web.setVerticalScrollbarOverlay(true);
		web
			.loadUrl("file:///android_asset/HowToUse/ConnectGuide.html?lang="
					+ ResourceUtils.getStringById(R.string.htmlLang));
		return contents;
	}
}
