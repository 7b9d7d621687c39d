/*
 * Click handler that retries by asking the owning device page to open its device again.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final GroupSelectFragment.DevicePageFragment owner;

	RetryClickListener(GroupSelectFragment.DevicePageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.openDevice();
	}
}
