/*
 * Fragment for the searching screen. It attaches DemoSearchClickListener to the demo button and
 * hides the button when DeviceManager's standby flag is already set. Once the app is ready, it
 * creates a timer that runs TimeoutRunnable. pollTimer is package-visible so that
 * DemoSearchClickListener can cancel it, and onDestroyView cancels it as well.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.pioneer.pioneerremote.R;

public class SearchingFragment extends AbstractDeviceFragment {
	
	TimerScheduler pollTimer;
	
	private void startPolling() {
		pollTimer.scheduleOnce(0, 3000, new TimeoutRunnable(this));
	}
	
	@Override
	public void onDestroyView() {
		// The timer is null if the view is destroyed before onAppReady has created it.
		if (pollTimer != null) {
			pollTimer.cancelAll();
		}
		
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_searching, container, false);
	}
	
	@Override
	public void onViewReady(View contentView, Bundle savedInstanceState) {
		View demoButton = contentView.findViewById(R.id.demo_button);
		demoButton.setOnClickListener(new DemoSearchClickListener(this, demoButton));
		
		// When standby is already set, the button is removed from the layout with GONE, so it
		// cannot be tapped even though the listener stays attached.
		if (DeviceManager.getInstance().isStandby()) {
			demoButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onAppReady() {
		// The timer must exist before startPolling runs, because startPolling uses it without a
		// null check.
		pollTimer = new TimerScheduler(new Handler(), 1);
		startPolling();
	}
	
}
