/*
 * Connects the setup flow fragment to the friendly name screen. A cancel and every step event,
 * whatever its provider flag, both close the screen through onBackPressed.
 */
package com.obmelio.jp.newremote.view.settings;

import com.obmelio.jp.newremote.audio.PrivacyConsent;
import com.obmelio.jp.newremote.view.privacy.SetupFlowFragment;

class FriendlyNameBackListener implements SetupFlowFragment.FlowListener {
    final FriendlyNameSettingActivity activity;

    FriendlyNameBackListener(FriendlyNameSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.onBackPressed();
    }

    @Override
    public void onStep(PrivacyConsent.ProviderFlag providerFlag) {
        activity.onBackPressed();
    }
}
