/*
 * Supplies the SUE policy page. getStep tags it with the SUE step, which fragments compare against
 * their flowStep, and getBody wraps one escaped string resource with the inherited buildHtml.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.content.Context;

import com.obmelio.jp.newremote.audio.PrivacyConsent.ProviderFlag;
import com.obmelio.pioneer.pioneerremote.R;

public class SuePrivacyPolicyView extends PrivacyPolicyView {

    // Just pass up to superclass
    SuePrivacyPolicyView(Context ctx, SetupFlowFragment.FlowListener l) {
        super(ctx, l);
    }


    @Override
    protected ProviderFlag getStep() {
        return ProviderFlag.SUE;
    }

    @Override
    protected String getBody() {
        return buildHtml(getEscapedString(R.string.c4a_sue_eula));
    }



}
