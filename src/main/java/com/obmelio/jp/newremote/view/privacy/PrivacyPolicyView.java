/*
 * Base panel that shows a privacy policy in a WebView with deny and accept buttons. Subclasses
 * supply the body text and the consent step; the buttons report cancel or that step to the
 * listener. Plain text is turned into simple HTML paragraphs.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.PrivacyConsent;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

public abstract class PrivacyPolicyView extends InflatedPanel {
	private WebView webView;

	final SetupFlowFragment.FlowListener listener;

	PrivacyPolicyView(Context context, SetupFlowFragment.FlowListener listener) {
		super(context);

		this.listener = listener;
	}

	/**
	 * Replaces & first, so the & inside the later &lt; and &gt; replacements is not escaped twice.
	 */
	protected String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Blank lines split paragraphs; each other line ends in a break. For example "a\nb\n\nc" gives
	 * "<p>a</br>b</br></p><p>c</br></p>" (newlines omitted). Repeated or leading blank lines add
	 * nothing.
	 */
	String buildHtml(String body) {
		StringBuilder html = new StringBuilder();
		html.append("<html>");
		html.append("<head>");
		html.append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>");

		html.append("<link rel='stylesheet' href='./PrivacyPolicy.css' type='text/css'>");
		html.append("</head>");
		html.append("<body>\n");

		String[] lines            = body.split("\n");
		boolean  linebreakPending = true;
		for (String line : lines) {
			if (line.length() > 0) {
				if (linebreakPending) {
					html.append("<p>\n");
					linebreakPending = false;
				}
				html.append(line);
				html.append("</br>\n");
			} else if (!linebreakPending) {
				html.append("</p>\n");
				linebreakPending = true;
			}
		}
		// Closes the last paragraph when the body does not end with a blank line.
		if (!linebreakPending) {
			html.append("</p>\n");
		}
		html.append("</body>");
		html.append("</html>");

		return html.toString();
	}


	String buildLink(String label, String url) {
		return String.format("<a href='%s'>%s</a>", url, label);
	}

	protected String getEscapedString(int id) {
		return ResourceUtils.getStringById(id).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	protected abstract String getBody();

	@Override
	public View createView() {
		View    result       = inflateLayout(R.layout.layout_gc4a_privacy_policy);
		webView              = (WebView) result.findViewById(R.id.web_view);
		View    declineView  = result.findViewById(R.id.deny);
		View    acceptView   = result.findViewById(R.id.accept);

		declineView.setOnClickListener(new PolicyDenyListener(PrivacyPolicyView.this));
		acceptView.setOnClickListener(new PolicyAcceptListener(PrivacyPolicyView.this));

		// Loads the body as soon as the views exist; onReady needs webView set.
		onReady();

		return result;
	}

	@Override
	public void onReady() {
		String html = getBody();

		// The asset base URL lets the relative stylesheet link in buildHtml resolve against the
		// app's assets.
		webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
		webView.setBackgroundColor(ResourceUtils.getColor2(R.color.C008));
	}

	protected abstract PrivacyConsent.ProviderFlag getStep();
}
