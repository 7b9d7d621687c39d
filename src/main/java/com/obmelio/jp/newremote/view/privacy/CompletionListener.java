/*
 * Ends the privacy consent flow when a panel reports cancel or a step. It tears down the flow,
 * removes the current panel's view from the container, and closes the flow only when the minimum
 * consent flag is COMPLETE.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.view.View;

import com.obmelio.jp.newremote.audio.PrivacyConsent;
import com.obmelio.jp.newremote.view.main.MainActivity;

class CompletionListener implements SetupFlowFragment.FlowListener {
	final PrivacyPolicyFragment fragment;

	CompletionListener(PrivacyPolicyFragment fragment) {
		this.fragment = fragment;
	}

	private void finish(boolean animated) {
		fragment.finishAll();
		if (fragment.currentPanel != null) {
			View stepView = fragment.currentPanel.getView();
			fragment.container.removeView(stepView);
			fragment.currentPanel = null;
		}
		// If consent is not yet complete, the panel is removed but the flow stays open.
		if (fragment.getMinimumFlag() == PrivacyConsent.ProviderFlag.COMPLETE) {
			if (fragment.isMain()) {
				if (fragment.getActivity() != null) {
					MainActivity mainActivity = (MainActivity) fragment.getActivity();
					// Only inside the main activity is cast input handled, before the flow closes.
					mainActivity.handleGoogleCastInput();
				}
			}
			fragment.closeFlow(animated);
		}
	}

	@Override
	public void onCancel() {
		finish(false);
	}

	@Override
	public void onStep(PrivacyConsent.ProviderFlag step) {
		// The step value is ignored; a step closes with animation, a cancel without.
		finish(true);
	}
}
