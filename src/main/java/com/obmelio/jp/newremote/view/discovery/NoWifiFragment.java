/*
 * Fragment for the no-Wi-Fi search layout. It inflates the layout and attaches DemoClickListener
 * to the demo button. Once the app is ready, it asks the host ConnectionActivity to run
 * checkAppNotice and then checkNotice.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmelio.pioneer.pioneerremote.R;

public class NoWifiFragment extends AbstractDeviceFragment {
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_no_wifi, container, false);
	}
	
	@Override
	public void onViewReady(View contentView, Bundle savedInstanceState) {
		View demoButton = contentView.findViewById(R.id.demo_button);
		demoButton.setOnClickListener(new DemoClickListener(this, demoButton));
	}
	
	@Override
	protected void onAppReady() {
		// getActivity returns null while the fragment is detached, and both checks are then
		// skipped; the cast requires the host to be a ConnectionActivity.
		if (getActivity() != null) {
			((ConnectionActivity) getActivity()).checkAppNotice();
			((ConnectionActivity) getActivity()).checkNotice();
		}
	}
}
