package com.obmelio.jp.newremote.view.privacy;

/**
 * Privacy policy overlay of the remote screen, opened when the receiver's policy state
 * must be shown again (the zone was marked send-pending first): the same flow as
 * PrivacyPolicyFragment, which then shows the pending notice popup for the zone.
 */
public class PrivacyPolicyNoticeFragment extends PrivacyPolicyFragment {
}
