/*
 * Fragment for the soft AP setup layout. It inflates the layout and attaches SoftApClickListener
 * to the initial setup button, which opens the setup web view. Its onAppReady does nothing, and
 * onDestroyView only calls the superclass, so this fragment holds no timer or listener that needs
 * cleanup.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelio.pioneer.pioneerremote.R;

public class SoftApFragment extends AbstractDeviceFragment {
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_soft_ap, container, false);
	}
	
	@Override
	public void onViewReady(View contentView, Bundle savedInstanceState) {
		TextView headerLabel = (TextView) contentView.findViewById(R.id.initial_setup_message);
		
		View webviewButton = contentView.findViewById(R.id.initial_setup_button);
		webviewButton.setOnClickListener(new SoftApClickListener(this));
	}
	
	@Override
	protected void onAppReady() {
		
	}
}
