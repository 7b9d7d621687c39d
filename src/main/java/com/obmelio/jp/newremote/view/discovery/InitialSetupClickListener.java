/*
 * On click, creates a WebViewActivity object, binds a new DefaultRemoteFacade to it through
 * bindSession, and then starts WebViewActivity from the fragment by intent.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.Intent;
import android.view.View;

import com.obmelio.jp.newremote.api.DefaultRemoteFacade;
import com.obmelio.pioneer.pioneerremote.R;

import jp.selvedex.avsoft.android.initialsetup.WebViewActivity;

class InitialSetupClickListener implements View.OnClickListener {
    final NotFoundFragment fragment;

    InitialSetupClickListener(NotFoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        WebViewActivity webview = new WebViewActivity();
        webview.bindSession(new DefaultRemoteFacade());
        Intent initialSetup = new Intent(fragment.getActivity(), WebViewActivity.class);
        fragment.startActivity(initialSetup);
        // The slide-up, fade-out transition is applied only when the fragment still has an
        // activity.
        if (fragment.getActivity() != null) {
            fragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        }
    }
}
