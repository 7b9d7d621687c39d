/*
 * Screen that takes connectable devices through privacy consent, then returns to the top screen.
 * On start it shows the agreement fragment when FY19 devices are connectable, otherwise the policy
 * fragment when FY18 devices are. onPolicyResult then resets the FY19 flags and may go on to the
 * FY18 policy. Both fragments replace the same container under the tag privacy_policy, and the
 * flow ends through onBackPressed, which resets every device's pending flags.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.PrivacyConsent.FirmwareYear;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.jp.newremote.view.privacy.PrivacyPolicyAgreeFragment;
import com.obmelio.jp.newremote.view.privacy.PrivacyPolicyFragment;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.List;

public final class PrivacyPolicyActivity extends ToolbarActivity  {
	private List<Zone> fy18Devices = null;
	private List<Zone> extraDevices = null;
	private FrameLayout privacyFrame;

	@Override
	protected void onInitialize(Bundle state) {
		super.onInitialize(state);
		privacyFrame = (FrameLayout) findViewById(R.id.gc4a_privacy_policy);
		fy18Devices = DeviceManager.getInstance().getConnectableDevices(FirmwareYear.FY18);
		extraDevices = DeviceManager.getInstance().getConnectableDevices(FirmwareYear.FY19);
		// The FY19 agreement takes priority over the FY18 policy. If neither list has devices,
		// nothing is shown.
		if(extraDevices != null && extraDevices.size() != 0) showAgreement();
		else {
			if(fy18Devices.size() != 0) showPrivacyPolicy();
		}
	}

	public void onPolicyResult(boolean agree) {
		// After the agreement is answered, each FY19 device has send-pending cleared and
		// finish-pending marked, whether the user agreed or not.
		List<Zone> findZoneList = DeviceManager.getInstance().getDevicesForFirmware(FirmwareYear.FY19);
		for(Zone zone : findZoneList) {
			zone.getHost().getInfoControl().clearSendPending();
			zone.getHost().getInfoControl().markFinishPending();
		}
		fy18Devices = DeviceManager.getInstance().getConnectableDevices(FirmwareYear.FY18);
		// The FY18 list is read again when the answer comes in. A decline, or a null or empty
		// list, ends the flow through onBackPressed.
		if(agree && fy18Devices != null && fy18Devices.size() > 0) showPrivacyPolicy();
		else {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Every device listed for FirmwareYear.ALL gets send-pending cleared and finish-pending
		// marked before the app returns to the top screen. super.onBackPressed is never called.
		List<Zone> findZoneList = DeviceManager.getInstance().getDevicesForFirmware(FirmwareYear.ALL);
		for(Zone zone : findZoneList) {
			zone.getHost().getInfoControl().clearSendPending();
			zone.getHost().getInfoControl().markFinishPending();
		}
		Navigator.returnToTop(this, false);
	}

	@Override
	protected void onResumeReady() {
		AnalyticsTracker.getInstance().trackScreen(this, "PrivacyPolicy");
	}

	@Override
	protected final NavigationMode getNavigationMode() {
		return NavigationMode.NON;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_privacy_policy;
	}

	@Override
	protected final String getTitleText() {
		return ResourceUtils.getStringById(R.string.sd_licenseInfo);
	}

	private void showPrivacyPolicy() {
		// FY18 devices are marked send-pending and finish-pending before the policy fragment
		// appears. An empty list leaves the flow instead.
		if(fy18Devices.size() > 0) {
			for(Zone zone : fy18Devices) {
				zone.getHost().getInfoControl().markSendPending();
				zone.getHost().getInfoControl().markFinishPending();
			}
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
			fragmentTransaction.replace(R.id.gc4a_privacy_policy, privacyPolicyFragment, "privacy_policy");
			fragmentTransaction.disallowAddToBackStack();
			fragmentTransaction.commit();
			privacyFrame.setVisibility(View.VISIBLE);
		}
		else {
			cancelPolicy();
		}
	}

	private void showAgreement() {
		// FY19 devices are only marked finish-pending here, not send-pending as the FY18 devices
		// are in showPrivacyPolicy.
		for(Zone zone : extraDevices) {
			zone.getHost().getInfoControl().markFinishPending();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		PrivacyPolicyAgreeFragment fragment = new PrivacyPolicyAgreeFragment();
		fragmentTransaction.replace(R.id.gc4a_privacy_policy, fragment, "privacy_policy");
		fragmentTransaction.disallowAddToBackStack();
		fragmentTransaction.commit();
		privacyFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves the flow the same way Back does, with the same flag reset.
	 */
	public void cancelPolicy() {
		onBackPressed();
	}
}
