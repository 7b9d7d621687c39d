/*
 * Connects policy-view callbacks to PrivacyPolicyAgreeFragment. A cancel closes the flow as
 * failed; accepting a step records it on every zone, then reruns showContent with flowStep
 * COMPLETE, which ends the flow.
 */
package com.obmelio.jp.newremote.view.privacy;

import com.obmelio.jp.newremote.audio.PrivacyConsent.ProviderFlag;

class PrivacyPolicyAgreeListener implements SetupFlowFragment.FlowListener {

    final PrivacyPolicyAgreeFragment fragment;

    PrivacyPolicyAgreeListener(PrivacyPolicyAgreeFragment f) {
        fragment = f;
    }

    @Override
    public void onCancel() {
        fragment.closeFlow(false);
    }

    @Override
    public void onStep(ProviderFlag step) {
        fragment.applyFlag(step);

        fragment.flowStep = ProviderFlag.COMPLETE;
        fragment.showContent();

    }
}
