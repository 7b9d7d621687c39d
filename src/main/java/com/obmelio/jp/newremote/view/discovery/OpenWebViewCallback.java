/*
 * Click action that starts WebViewActivity. The Intent is built with the fragment's current
 * activity as its context, so the fragment should be attached when perform runs.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.Intent;

import jp.selvedex.avsoft.android.initialsetup.WebViewActivity;

class OpenWebViewCallback implements ConnectionFragment.ClickAction {
	final ConnectionFragment fragment;
	
	OpenWebViewCallback(ConnectionFragment c) {
		fragment = c;
	}
	
	@Override
	public void perform() {
		Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
		fragment.startActivity(intent);
	}
}
