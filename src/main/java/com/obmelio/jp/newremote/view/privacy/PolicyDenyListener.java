/*
 * Reports refusal by calling the view's flow listener onCancel.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.view.View;

class PolicyDenyListener implements View.OnClickListener {
	final PrivacyPolicyView policyView;

	PolicyDenyListener(PrivacyPolicyView view) {
		policyView = view;
	}

	@Override
	public void onClick(View v) {
		policyView.listener.onCancel();
	}
}
