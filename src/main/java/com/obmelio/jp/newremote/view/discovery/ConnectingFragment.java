/*
 * Fragment for the connecting screen. It inflates the connecting layout and attaches
 * ConnectButtonClickListener to the demo button. When the app is ready, it puts the text returned
 * by the activity's dismissTips into the device label. It then creates a timer that runs
 * ScanFinishRunnable. The timer exists only from onAppReady on, and onDestroyView cancels it so
 * queued work stops when the view goes away.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.pioneer.pioneerremote.R;

public class ConnectingFragment extends AbstractDeviceFragment {
	
	private TextView deviceNameLabel;
	TimerScheduler pollTimer;
	
	private void startPolling() {
		// ScanFinishRunnable is scheduled once, with the same 0 and 3000 arguments that
		// SearchingFragment uses for its own timer.
		pollTimer.scheduleOnce(0, 3000, new ScanFinishRunnable(this));
	}
	
	@Override
	public void onDestroyView() {
		// The timer is still null if the view is destroyed before onAppReady has run.
		if (pollTimer != null) {
			pollTimer.cancelAll();
		}
		
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_connecting, container, false);
	}
	
	@Override
	public void onViewReady(View contentView, Bundle savedInstanceState) {
		deviceNameLabel = (TextView) contentView.findViewById(R.id.device_name_label);
		
		View demoButton = contentView.findViewById(R.id.demo_button);
		demoButton.setOnClickListener(new ConnectButtonClickListener(this, demoButton));
	}
	
	@Override
	public void onAppReady() {
		if (getActivity() != null) {
			String text = ((ConnectionActivity) getActivity()).dismissTips();
			deviceNameLabel.setText(text);
		}
		
		// The timer is created here, so startPolling must not run before this line.
		pollTimer = new TimerScheduler(new Handler(), 1);
		startPolling();
	}

}
