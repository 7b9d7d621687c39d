/*
 * Settings screen for grouping the current zone, sideDrawerFrame, with other devices.
 * onCreateContent binds the views. onLoadContent fills in the room name, image and channel icon,
 * then calls updateContent. updateContent shows the group list when eligible slave devices exist
 * and the experience panel when none do, and moves deviceListener onto those devices. As a
 * Zone.Listener, the activity updates the header on name, image and output changes and shows
 * multiroom toasts and cell dialogs, tracked through static handles. onPause cancels those,
 * unregisters every listener and releases the image.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.firmware.FirmwareUpdater;
import com.obmelio.jp.newremote.b.group.OutputChannel;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.HintOverlayManager;
import com.obmelio.jp.newremote.view.popup.MessageToaster;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

public class GroupEditActivity extends SettingsBaseActivity implements Zone.Listener
{
	private TextView roomNameLabel;
	private ImageView roomImage;
	private ImageButton masterChIcon;
	private FrameLayout contentFrame;
	private FrameLayout progressFrame;
	private ImageButton helpButton;
	/**
	 * Devices that currently carry deviceListener; null before the first updateContent and again
	 * after onPause.
	 */
	private List<Zone> devices = null;
	/**
	 * Null means no panel has been chosen yet, so the first updateContent always builds one.
	 */
	private Boolean hasGroups = null;
	HintOverlayManager.HintGroup refreshTimer;
	GroupPanel currentPanel;

	// Slave device handling
	private final Zone.Listener deviceListener = new GroupEditMultiroomListener(this);
	/**
	 * Static, so a later instance can cancel a toast shown by an earlier one; it is cleared in
	 * onPause.
	 */
	static MessageToaster.ToastHandle multiroomDialog;
	RemoteController multiroomRoom = null;
	private static MessageToaster.ToastHandle pendingCellDialog;

	/**
	 * Keeps slave devices other than the current zone that are not mid-update, whose previous
	 * state is not forced update, and whose group version equals the current zone's; a version 1
	 * zone, for example, never lists a version 2 device.
	 */
	private List<Zone> eligibleDevices()
	{
		// Other devices of the same group that are not being updated
		List<Zone> slaves = DeviceManager.getInstance().getSlaveDevices();
		List<Zone> eligible = new ArrayList<Zone>();
		for (Zone device : slaves)
			if (device != sideDrawerFrame && device.getHost().getUpdateState().getState() != FirmwareUpdater.UpdateState.UPDATING
					&& device.getHost().getUpdateState().getPreviousState() != FirmwareUpdater.UpdateState.FORCE_UPDATE
					&& sideDrawerFrame.getHost().getDeviceInfo().getGroupVersion() == device.getHost().getDeviceInfo().getGroupVersion())
				eligible.add(device);
		return eligible;
	}

	private void updateContent()
	{
		Boolean wasActive = this.hasGroups;
		List<Zone> devices = this.eligibleDevices();
		this.hasGroups = devices.size() != 0;
		// The panel is rebuilt only on the first call or when eligibility flips between none and
		// some, so ordinary device changes keep the panel that is showing.
		if (wasActive == null || wasActive != this.hasGroups)
		{
			GroupPanel newPanel;
			if (this.hasGroups)
			{
				if (this.sideDrawerFrame.getZoneInfo().hasSpeakerSetup())
					this.masterChIcon.setVisibility(View.VISIBLE);
				else
					this.masterChIcon.setVisibility(View.GONE);

				// Show the group listing
				newPanel = new GroupEditListScreen(this, this.sideDrawerFrame);
			}
			else
			{
				// Hide the master channel button
				this.masterChIcon.setVisibility(View.GONE);

				// Show the experience panel instead
				newPanel = new GroupEditExperienceFragment(this, this.sideDrawerFrame.getHost().getDeviceInfo().usesFlMessages());
			}

			this.setPanel(newPanel);
		}

		// Watch the eligible devices for changes
		this.observeDevices(devices);
	}

	/**
	 * Asks the user to confirm a refresh; yes, no and cancel each go to a separate listener that
	 * holds this activity.
	 */
	final void showRefreshDialog()
	{
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(this.getString(R.string.fc_refresh));
		builder.setMessage(this.getString(R.string.fc_refreshMessage))
				.setCancelable(true)
				.setPositiveButton(this.getString(R.string.yes), new GroupEditDialogListener(this))
				.setNegativeButton(this.getString(R.string.no), new GroupEditDialogListener2(this))
				.setOnCancelListener(new GroupEditCancelListener(this))
				.show();
	}

	/**
	 * ST maps to the both-sides icon, FL to left and FR to right; any other channel hides the view
	 * instead, and a null view is ignored.
	 */
	private void updateOutputIcon(OutputChannel channel, ImageView view)
	{
		if (view == null)
			return;

		int drawableId;
		switch (channel.getChannel())
		{
			case ST:
				drawableId = R.drawable.grp_output_both;
				break;
			case FL:
				drawableId = R.drawable.grp_output_left;
				break;
			case FR:
				drawableId = R.drawable.grp_output_right;
				break;
			default:
				view.setVisibility(View.GONE);
				return;
		}

		view.setImageDrawable(ResourceUtils.getDrawableCompat(drawableId));
	}

	/**
	 * The new view goes in at index 0 before the old one is removed, so the frame is never empty
	 * during the swap; passing the current panel does nothing.
	 */
	private void setPanel(GroupPanel targetPanel)
	{
		if (this.currentPanel == targetPanel)
			return;

		if (targetPanel != null)
			this.contentFrame.addView(targetPanel.createView(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		InflatedPanel oldPanel = this.currentPanel;
		this.currentPanel = targetPanel;

		if (oldPanel != null)
			this.contentFrame.removeView(oldPanel.getView());
	}

	/**
	 * The listener moves from the old list to the new one; a device in both lists is removed and
	 * then added again, so it ends with one registration.
	 */
	private void observeDevices(List<Zone> targetDevices)
	{
		if (this.devices != null)
			for (Zone device : this.devices)
				device.removeListener(this.deviceListener);

		this.devices = targetDevices;

		for (Zone device : this.devices)
			device.addListener(this.deviceListener);
	}

	@Override
	public void onChanged(Zone device, RemoteController.Change how)
	{
		super.onChanged(device, how);

		switch (how)
		{
			case ROOM_NAME:
				this.roomNameLabel.setText(this.sideDrawerFrame.getNameOrDefault());
				break;
			case ROOM_IMAGE:
				ImageLoader.getInstance().loadRoomImage(this.roomImage, this.sideDrawerFrame);
				break;
			case ROOM_COLOR:
				// Relies on currentPanel having been set by the updateContent call in
				// onLoadContent.
				this.currentPanel.onReady();
				break;
			case SP_OUTPUT_MODE:
				this.updateOutputIcon(this.sideDrawerFrame.getRemoteControl(), this.masterChIcon);
				break;
			case MULTIROOM_MESSAGE:
			{
				// A previous toast is cancelled before the new one only when it belongs to the
				// same host as this message.
				if (multiroomDialog != null && this.multiroomRoom != null && this.multiroomRoom == device.getHost())
				{
					multiroomDialog.cancel3();
					multiroomDialog = null;
				}

				// Show the message
				multiroomDialog = MessageToaster.showZoneToast(this, Gravity.CENTER, device.getHost());

				// Remember the room so we can clear its message
				this.multiroomRoom = device.getHost();
				break;
			}
			case MULTIROOM_TRANSMITTABLE:
			{
				// The transmit value is checked only after takeTransmitFlag returns true; a zero
				// value shows no dialog.
				if (this.sideDrawerFrame.takeTransmitFlag() && device.getTransmitValue() != 0)
				{
					if (pendingCellDialog != null)
					{
						pendingCellDialog.cancel3();
						pendingCellDialog = null;
					}

					// Show the dialog
					pendingCellDialog = MessageToaster.showDeviceMessage(this, this.sideDrawerFrame);
				}
				break;
			}
		}
	}

	@Override
	public void onVisibleRemoved(List<Integer> positionsChanged)
	{
		this.updateContent();
	}

	@Override
	public void onVisibleAdded(List<Zone> newDevices, List<Integer> devicePositions)
	{
		this.updateContent();
	}

	/**
	 * Only binds views and listeners. The channel icon is shown only for zones with a speaker
	 * setup. The refresh help button is visible only for group version 1; otherwise it is
	 * INVISIBLE and still takes up its space.
	 */
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		this.attachContainer((FrameLayout) this.findViewById(R.id.root_frame));

		this.roomNameLabel = (TextView)this.findViewById(R.id.room_name_label);
		this.roomImage = (ImageView)this.findViewById(R.id.room_image);
		this.masterChIcon = (ImageButton)this.findViewById(R.id.master_ch_icon);
		this.masterChIcon.setOnClickListener(new GroupEditSaveListener(this));
		if (this.sideDrawerFrame.getZoneInfo().hasSpeakerSetup())
			this.masterChIcon.setVisibility(View.VISIBLE);
		else
			this.masterChIcon.setVisibility(View.GONE);
		this.contentFrame = (FrameLayout) this.findViewById(R.id.content_frame);
		this.progressFrame = (FrameLayout) this.findViewById(R.id.progress_frame);
		this.helpButton = (ImageButton)this.findViewById(R.id.help_button);
		this.helpButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.grp_refresh));
		this.helpButton.setOnClickListener(new GroupEditDeleteListener(this));
		this.helpButton.setVisibility(this.sideDrawerFrame.getHost().getDeviceInfo().getGroupVersion() == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onVisibleUpdated(List<Zone> newDevices, List<Integer> devicePositions)
	{
		this.updateContent();
	}

	/**
	 * Disabling shows the progress overlay and disables both header buttons; enabling does the
	 * reverse.
	 */
	public void setControlsEnabled(boolean enabled)
	{
		this.progressFrame.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
		this.helpButton.setEnabled(enabled);
		this.masterChIcon.setEnabled(enabled);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		LogUtil.LogTags.appLogger.log(String.valueOf(this.devices.size()));
		this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
	}

	/**
	 * Undoes what onLoadContent and updateContent set up: dialogs, the zone listener, device
	 * listeners and the room image, all before the base class pauses.
	 */
	@Override
	protected void onPause()
	{
		// Clear any cell warning
		if (pendingCellDialog != null)
		{
			pendingCellDialog.cancel3();
			pendingCellDialog = null;
		}

		// Clear any multiroom message
		if (multiroomDialog != null)
		{
			multiroomDialog.cancel3();
			multiroomDialog = null;
		}
		this.multiroomRoom = null;

		// Stop listening to the current device
		if (this.sideDrawerFrame != null)
			this.sideDrawerFrame.removeListener(this);

		if (this.devices != null)
		{
			// Stop listening for changes to all slave devices
			for (Zone device : this.devices)
				device.removeListener(this.deviceListener);
			this.devices = null;
		}

		// Release the room image
		if (this.roomImage != null)
			this.roomImage.setImageDrawable(null);

		super.onPause();
	}

	/**
	 * Base type of the two panels that updateContent can show.
	 */
	public static abstract class GroupPanel extends InflatedPanel
	{
		abstract void reset();

		GroupPanel(Context context)
		{
			super(context);
		}
	}

	@Override
	protected final NavigationMode getNavigationMode() {
		return NavigationMode.CLOSE;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_group_edit;
	}

	@Override
	protected final String getTitleText() {
		return ResourceUtils.getStringById(R.string.groupSettingTitle);
	}

	@Override
	protected void onLoadContent()
	{
		AnalyticsTracker.getInstance().trackScreen(this, "GroupEdit");

		// Returns before any listener is added if the views from onCreateContent are missing.
		if (this.roomNameLabel == null || this.roomImage == null || this.contentFrame == null)
			return;

		// Added here and removed in onPause, so each load and pause pair leaves no extra
		// registration.
		this.sideDrawerFrame.addListener(this);

		// Load the current room name
		this.roomNameLabel.setText(this.sideDrawerFrame.getNameOrDefault());

		// Load the room image
		ImageLoader.getInstance().loadRoomImage(this.roomImage, this.sideDrawerFrame);

		// Load the master channel indicator
		if (this.sideDrawerFrame.getZoneInfo().hasSpeakerSetup())
			this.updateOutputIcon(this.sideDrawerFrame.getRemoteControl(), this.masterChIcon);

		// Show the experience screen or the group items
		this.updateContent();

		// Refresh the panel
		this.currentPanel.onReady();

		// The refresh tip is scheduled only when the help button is visible, that is, for group
		// version 1 zones.
		if (this.helpButton.getVisibility() == View.VISIBLE)
		{
			this.refreshTimer = new HintOverlayManager.HintGroup(new HintOverlayManager.HintEntry(SettingsStore.Tip.tipFcRefresh, this.helpButton));
			this.refreshTimer.scheduleShow();
		}
	}
}
