/*
 * Passes single-zone policy callbacks to SingleZonePrivacyFragment. A cancel refreshes the zone's
 * selector info; a step is applied and flowStep set to COMPLETE without calling showContent.
 */
package com.obmelio.jp.newremote.view.privacy;

import com.obmelio.jp.newremote.audio.PrivacyConsent.ProviderFlag;

class PrivacyPolicyZoneListener implements SetupFlowFragment.FlowListener {

    final SingleZonePrivacyFragment fragment;

    PrivacyPolicyZoneListener(SingleZonePrivacyFragment f) {
        fragment = f;
    }

    @Override
    public void onCancel() {
        fragment.zone.getSelectorInfo().refresh();
    }

    @Override
    public void onStep(ProviderFlag step) {
        fragment.applyFlag(step);

        fragment.flowStep = ProviderFlag.COMPLETE;
    }

}
