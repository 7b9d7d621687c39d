/*
 * Cell telling the user an OS update is needed: createView inflates the layout from getLayoutResId
 * and sets its message view to the alexa_needOsUpdate string formatted with "Android 4.4 ".
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class AlexaUnsupportedController extends NetUsbCell {
	AlexaUnsupportedController(Activity activity) {
		super(activity.getApplicationContext());
		activityRef = new WeakReference<>(activity);
	}

	private WeakReference<Activity> activityRef;

	@Override protected void onAttached(View view) {}
	@Override protected void onDetached(View view) {}

	@Override public View createView() {
		View view = inflateLayout(getLayoutResId());
		TextView message = (TextView)view.findViewById(R.id.message);
		// The string is read through the weakly held Activity, so the Activity must still be alive
		// when the view is created.
		String string = activityRef.get().getString(R.string.alexa_needOsUpdate);
		message.setText(String.format(string, "Android 4.4 "));
		onReady();
		return view;
	}
	/**
	 * Overridable so a subclass can reuse createView with another layout, which must still contain
	 * R.id.message.
	 */
	protected int getLayoutResId() {
		return R.layout.layout_alexa_unsupported_version;
	}

	@Override public void onReady() { }
}
