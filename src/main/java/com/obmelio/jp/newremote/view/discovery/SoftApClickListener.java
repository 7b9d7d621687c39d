/*
 * Click handler for the soft AP screen. It first binds a new DefaultRemoteFacade through a
 * WebViewActivity instance created only for that call. It then starts WebViewActivity from the
 * fragment's activity with a slide-in-from-bottom transition.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.Intent;
import android.view.View;

import com.obmelio.jp.newremote.api.DefaultRemoteFacade;
import com.obmelio.pioneer.pioneerremote.R;

import jp.selvedex.avsoft.android.initialsetup.WebViewActivity;

class SoftApClickListener implements View.OnClickListener {
	final SoftApFragment fragment;
	
	SoftApClickListener(SoftApFragment s) {
		fragment = s;
	}
	
	@Override
	public void onClick(View v) {
		// Opens the initial setup web view
		new WebViewActivity().bindSession(new DefaultRemoteFacade());
		Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
		fragment.startActivity(intent);
		if (fragment.getActivity() != null) {
			// overridePendingTransition has to follow startActivity to change the animation of
			// that launch.
			fragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
		}
	}
}
