/*
 * Moves the privacy consent flow forward or ends it.
 */
package com.obmelio.jp.newremote.view.privacy;

import com.obmelio.jp.newremote.audio.PrivacyConsent;

class StepAdvanceListener implements SetupFlowFragment.FlowListener {
	final PrivacyPolicyFragment fragment;

	StepAdvanceListener(PrivacyPolicyFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Commits, resets tuners when inside cast settings, then closes without animation.
	 */
	@Override
	public void onCancel() {
		fragment.commitAll();
		if (fragment.isGoogleCast()) {
			fragment.resetTunerAll();
		}
		fragment.closeFlow(false);
	}

	@Override
	public void onStep(PrivacyConsent.ProviderFlag step) {
		// Advances the step OBMELIO to SUE, SUE to GOOGLE, GOOGLE to COMPLETE; any other step,
		// including COMPLETE, is left as it is.
		switch (fragment.flowStep) {
			case OBMELIO:
				fragment.flowStep = PrivacyConsent.ProviderFlag.SUE;
				break;
			case SUE:
				fragment.flowStep = PrivacyConsent.ProviderFlag.GOOGLE;
				break;
			case GOOGLE:
				fragment.flowStep = PrivacyConsent.ProviderFlag.COMPLETE;
				break;
			default:
				break;
		}
		// Here tuners are reset before the commit, which is the reverse of onCancel's order. Then
		// the reported flag is applied and the content is redrawn for the new step.
		if (fragment.isGoogleCast()) {
			fragment.resetTunerAll();
		}

		fragment.commitAll();
		fragment.applyFlag(step);
		fragment.showContent();
	}
}
