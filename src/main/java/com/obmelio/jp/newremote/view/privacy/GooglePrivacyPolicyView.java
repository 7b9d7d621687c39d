/*
 * Supplies the Google terms page for the privacy flow. getStep tags the view with the GOOGLE step,
 * which the owning fragments compare with their flowStep, and getBody assembles the HTML.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.content.Context;

import com.obmelio.jp.newremote.audio.PrivacyConsent.ProviderFlag;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * EULA text for Google.
 *
 */
public class GooglePrivacyPolicyView extends PrivacyPolicyView {

    // Just pass up to superclass
    GooglePrivacyPolicyView(Context ctx, SetupFlowFragment.FlowListener l) {
        super(ctx, l);
    }


    @Override
    protected ProviderFlag getStep() {
        // Fragments rebuild the full-screen view when this differs from their flowStep, so it must
        // stay GOOGLE.
        return ProviderFlag.GOOGLE;
    }

    @Override
    protected String getBody() {
        // Text pieces go through getEscapedString while the link targets are fixed strings. Both
        // paragraphs open and close inside this one concatenation, so the order of the pieces is
        // the reading order.
        return "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/><link rel='stylesheet' href='./PrivacyPolicy.css' type='text/css'></head><body>\n<p>"
                + getEscapedString(R.string.c4a_toS_1text)
                + buildLink(getEscapedString(R.string.c4a_toS_2link),
                "http://www.google.com/policies/privacy/")
                + getEscapedString(R.string.c4a_toS_3text)
                + "</p><p>" + getEscapedString(R.string.c4a_toS_4text)
                + buildLink(getEscapedString(R.string.c4a_toS_5link),
                "http://www.google.com/policies/terms/")
                + getEscapedString(R.string.c4a_toS_6text)
                + buildLink(getEscapedString(R.string.c4a_toS_7link),
                "http://www.google.com/policies/privacy/")
                + getEscapedString(R.string.c4a_toS_8text)
                + "</p></body></html>";
    }
}
