/*
 * Responds to both cancel and step by asking the privacy fragment to show its content again; the
 * step value is ignored.
 */
package com.obmelio.jp.newremote.view.privacy;

import com.obmelio.jp.newremote.audio.PrivacyConsent;

class ContentRefreshListener implements SetupFlowFragment.FlowListener {
	final PrivacyPolicyFragment fragment;

	ContentRefreshListener(PrivacyPolicyFragment fragment) {
		this.fragment = fragment;
	}

	private void refresh() {
		fragment.showContent();
	}

	@Override
	public void onCancel() {
		refresh();
	}

	@Override
	public void onStep(PrivacyConsent.ProviderFlag step) {
		refresh();
	}
}
