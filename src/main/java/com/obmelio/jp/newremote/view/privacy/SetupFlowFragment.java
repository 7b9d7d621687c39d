/*
 * Base fragment for the privacy and setup flow. It hosts panels in a frame, slides between them,
 * and refreshes on device changes. onViewReady finds the frame. onAppReady shows the first content
 * and then starts listening to the device manager. onDestroyView stops listening and hides the
 * keyboard. Subclasses decide what to show and how to react to device changes.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.PrivacyConsent;
import com.obmelio.jp.newremote.view.BaseFragment;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.discovery.InitialSettingsActivity;
import com.obmelio.jp.newremote.view.discovery.PrivacyPolicyActivity;
import com.obmelio.jp.newremote.view.main.MainActivity;
import com.obmelio.jp.newremote.view.settings.GoogleCastSettingActivity;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

public abstract class SetupFlowFragment extends BaseFragment {
	/**
	 * Set in onViewReady; setCurrentView and onDestroyView use it and need it non-null.
	 */
	FrameLayout container;

	PrivacyPolicyView currentView;

	PrivacyConsent.ProviderFlag flowStep;

	/**
	 * Added in onAppReady and removed in onDestroyView.
	 */
	private final DeviceManager.DeviceListener deviceListener = new DeviceChangeListener(SetupFlowFragment.this);


	@Override
	public void onDestroyView() {
		DeviceManager.getInstance().removeDeviceListener(deviceListener);

		if (getActivity() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			if (imm != null) {
				// Uses the container's window token, so onViewReady must have run before this.
				imm.hideSoftInputFromWindow(container.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gc4a_privacy_policy, container, false);
	}

	/**
	 * Slides the old panel off to the left and removes it when its animation ends, and slides the
	 * new one in from the right. With width 1080, the old view moves to -1080 and the new one
	 * starts at 1080 and moves to 0. Null means just remove the current one.
	 */
	final void setCurrentView(final PrivacyPolicyView fragment) {
		int newOffset = container.getWidth();
		int oldOffset = -container.getWidth();

		InflatedPanel oldFragment = currentView;
		if (oldFragment != null) {
			final View oldView = oldFragment.getView();
			ViewAnimator.translateXTo(oldView, oldOffset, new ViewRemovalCallback(SetupFlowFragment.this, oldView));
		}
		if (fragment != null) {
			fragment.createView();
			final View newContent = fragment.getView();
			newContent.setX(newOffset);
			container.addView(newContent);
			ViewAnimator.translateXTo(newContent, 0, null);
		}

		currentView = fragment;
	}


	abstract void showContent();

	abstract void onDeviceChanged();

	@Override
	public void onViewReady(View rootView, Bundle savedInstanceState) {
		container = (FrameLayout) rootView.findViewById(R.id.parent_frame);

		currentView = null;
	}

	@Override
	public void onAppReady() {
		// Content is shown before the listener is added.
		showContent();

		DeviceManager.getInstance().addDeviceListener(deviceListener);
	}

	final boolean isGoogleCast() {
		return getActivity() instanceof GoogleCastSettingActivity;
	}

	final boolean isInitialSettings() {
		return getActivity() instanceof InitialSettingsActivity;
	}

	final boolean isMain() {
		return getActivity() instanceof MainActivity;
	}

	final boolean isPrivacyPolicy() {
		return getActivity() instanceof PrivacyPolicyActivity;
	}

	public interface FlowListener {
		void onStep(PrivacyConsent.ProviderFlag step);

		void onCancel();
	}
}
