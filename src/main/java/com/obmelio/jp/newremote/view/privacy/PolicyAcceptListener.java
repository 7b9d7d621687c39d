/*
 * Reports acceptance by passing the view's own step to its flow listener.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.view.View;

class PolicyAcceptListener implements View.OnClickListener {
	final PrivacyPolicyView policyView;

	PolicyAcceptListener(PrivacyPolicyView view) {
		policyView = view;
	}

	@Override
	public void onClick(View v) {
		policyView.listener.onStep(policyView.getStep());
	}
}
