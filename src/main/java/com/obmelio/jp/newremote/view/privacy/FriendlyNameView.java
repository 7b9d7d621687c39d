/*
 * Edits the device's friendly name inside the setup flow. createView pre-fills the field with the
 * current name and wires the clear, save and keyboard-Done listeners. Saving sends the text to the
 * device and then notifies the flow listener.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

public class FriendlyNameView extends InflatedPanel {

	private final Zone                           device;
	private final SetupFlowFragment.FlowListener listener;
	/**
	 * Package-visible so the listeners can reach it; it stays null until createView runs.
	 */
	EditText nameEdit;

	public FriendlyNameView(Activity activity, Zone device, SetupFlowFragment.FlowListener listener) {
		super(activity);

		this.device = device;
		this.listener = listener;
	}

	/**
	 * Sends the text exactly as typed, including an empty string, and then calls onStep(null) if a
	 * listener was given.
	 */
	final void save() {
		String name = nameEdit.getText().toString();

		device.getHost().sendFriendlyName(name);
		if (listener != null) {
			listener.onStep(null);
		}
	}


	@Override
	public View createView() {
		View result = inflateLayout(R.layout.layout_friendly_name);
		nameEdit = (EditText) result.findViewById(R.id.friendly_name_edit);
		nameEdit.setText(device.getHost().getDeviceInfo().getFriendlyName());
		nameEdit.setOnEditorActionListener(new FriendlyNameEditorListener(FriendlyNameView.this));

		ImageButton clearView = (ImageButton) result.findViewById(R.id.delete_button);
		clearView.setOnClickListener(new FriendlyNameClearListener(FriendlyNameView.this));

		View setButton = result.findViewById(R.id.set_button);
		setButton.setOnClickListener(new FriendlyNameSaveListener(FriendlyNameView.this));

		return result;
	}

	public EditText getNameEdit() {
		return nameEdit;
	}
}
