/*
 * Popup that asks for consent for the listed devices. Accept opens a web page and then reports a
 * step. Deny reports a cancel. The message text embeds the device names.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.List;

public class PrivacyPolicyPopup extends InflatedPanel {
	private final List<Zone> devices;
	private final SetupFlowFragment.FlowListener listener;

	PrivacyPolicyPopup(Context context, List<Zone> deviceList, SetupFlowFragment.FlowListener listener) {
		super(context);

		devices = deviceList;
		this.listener = listener;
	}

	private void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		getContext().startActivity(intent);
	}

	final void onAccept() {
		// Opens the page with an ACTION_VIEW intent before notifying the listener, using the
		// popup's own context.
		openUrl("https://www.google.com/cast/learn/audio/");
		listener.onStep(null);
	}

	final void onDeny() {
		listener.onCancel();
	}

	@Override
	public View createView() {
		View      result      = inflateLayout(R.layout.layout_gc4a_privacy_policy_popup);
		TextView  textLabel   = (TextView) result.findViewById(R.id.text_label);
		View      declineView = result.findViewById(R.id.deny);
		View      acceptView  = result.findViewById(R.id.accept);


		declineView.setOnClickListener(new DenyClickListener(PrivacyPolicyPopup.this));
		acceptView.setOnClickListener(new AcceptClickListener(PrivacyPolicyPopup.this));

		// Builds a comma-separated name list using each device's friendly name, or its model name
		// when no friendly name is set or it is empty. For example, devices named "A" and unnamed
		// model "B" give "A, B"; an empty list gives "".
		String deviceNames = "";
		for (Zone device : devices) {
			String name = null;
			if (deviceNames.length() != 0) {
				deviceNames += ", ";
			}
			if (device.getHost().isFriendlyNameSet()) {
				name = device.getHost().getDeviceInfo().getFriendlyName();
			}
			if (name == null || name.length() == 0) {
				name = device.getHost().getDeviceInfo().getModelName();
			}
			deviceNames += name;
		}
		String template = ResourceUtils.getStringById(R.string.c4a_notifHtCText1);
		// The result is the first string resource, then the names in square brackets, then the
		// second string resource.
		textLabel.setText(String.format("%s[%s]%s", template, deviceNames, ResourceUtils.getStringById(R.string.c4a_notifHtCText2)));

		return result;
	}
}
