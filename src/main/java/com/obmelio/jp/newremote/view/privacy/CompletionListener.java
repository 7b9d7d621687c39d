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
		fragment.clearStepView();
		if (fragment.stepPanel != null) {
			View stepView = fragment.stepPanel.getView2();
			fragment.container.removeView(stepView);
			fragment.stepPanel = null;
		}
		if (fragment.getFlowStep() == PrivacyConsent.ProviderFlag.COMPLETE) {
			if (fragment.isMain()) {
				if (fragment.getActivity() != null) {
					MainActivity mainActivity = (MainActivity) fragment.getActivity();
					mainActivity.onPrivacyPolicyFinished();
				}
			}
			fragment.finishFlow(animated);
		}
	}

	@Override
	public void onCancel() {
		finish(false);
	}

	@Override
	public void onStep(PrivacyConsent.ProviderFlag step) {
		finish(true);
	}
}
