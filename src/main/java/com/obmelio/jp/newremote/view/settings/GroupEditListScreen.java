/*
 * Builds a list with one cell per candidate zone for the source group. Tapping a cell removes a
 * zone from the group, joins a free zone, or moves a zone out of another group after a
 * confirmation dialog. Candidates are the DeviceManager's slave devices after filtering, and each
 * one is wrapped in a GroupSlaveItem. The adapter is rebuilt only when the set or order of
 * candidates changes; otherwise the cells are just redrawn. While attached, the screen listens to
 * DeviceManager, and its device events refresh at once unless activeGroup is set, in which case
 * they only mark pendingRefresh. Delayed refreshes are queued as a RefreshRunnable under scheduler
 * id 0, and all controls and cells are disabled when one is queued.
 */
package com.obmelio.jp.newremote.view.settings;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.firmware.FirmwareUpdater.UpdateState;
import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.b.group.OutputChannel;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Group edit page listing the zones that can be linked to the source group.
 */
public class GroupEditListScreen extends GroupEditActivity.GroupPanel implements
		DeviceManager.DeviceListener {

	/**
	 * While this is non-null, device events set pendingRefresh instead of refreshing the list.
	 */
	Zone activeGroup = null;

	private ListView listView;

	/**
	 * Held weakly, so get() returns null once the activity has been collected.
	 */
	private final WeakReference<GroupEditActivity> activityRef;
	/**
	 * Runs delayed work on a Handler bound to the looper of the thread that constructs the screen;
	 * id 0 is the refresh slot used by scheduleRefresh, cancelPendingRefresh and getView.
	 */
	private TimerScheduler taskScheduler;
    /**
     * Replaced on every rebuildAdapter call and null until the first one.
     */
    private MenuKit.ChannelListAdapter adapter;

	/** The source group for the devices wanting to move */
	private final Zone group;

	/**
	 * Set by device events that arrive while activeGroup is non-null.
	 */
	boolean pendingRefresh;

	/**
	 * Eligible zones behind the current adapter, in cell order; refreshIfChanged compares the
	 * fresh list against this one by reference.
	 */
	private List<Zone> lastGroups;

	GroupEditListScreen(GroupEditActivity activity, Zone group) {
		super(activity);
		activityRef = new WeakReference<GroupEditActivity>(activity);
		this.group = group;
		taskScheduler = new TimerScheduler(new Handler(), 1);
	}

	/**
	 * Action handed to showGroupMoveDialog for its confirm button.
	 */
	interface RefreshCallback {
		void onRefresh();

	}

	/**
	 * The confirm button wraps the action in a DialogClickListener, while the cancel button and a
	 * cancelled dialog get a SettingsClickListener and a SettingsCancelListener built on this
	 * screen.
	 */
	private void showGroupMoveDialog(Activity activity, RefreshCallback action) {
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setTitle(
				ResourceUtils.getStringById(R.string.groupSettingGroupMoveTitle));
		builder.setMessage(ResourceUtils
						.getStringById(R.string.groupSettingGroupMoveMessage))
				.setPositiveButton(
						ResourceUtils
								.getStringById(R.string.ok),
						new DialogClickListener(this, action))
				.setNegativeButton(
						ResourceUtils
								.getStringById(R.string.cancel),
						new SettingsClickListener(this))
				.setOnCancelListener(new SettingsCancelListener(this)).show();
	}

	/**
	 * Toggles the activity's controls and every cell in the adapter; cells not yet bound to a view
	 * ignore the call, and the adapter must already exist.
	 */
	void setControlsEnabled(boolean enabled) {
		activityRef.get().setControlsEnabled(enabled);
		for (int i = 0; i < adapter.getCount(); ++i) {
			((GroupSlaveItem) adapter.getItem(i)).setCellEnabled(enabled);
		}
	}
	/**
	 * Disables everything first, then queues one RefreshRunnable in slot 0, passing the value
	 * through (1000 from refreshAfterDelay, 5000 from reset).
	 */
	private void scheduleRefresh(int now) {
		setControlsEnabled(false);
		taskScheduler.scheduleOnce(0, now, new RefreshRunnable(this));
	}

	/**
	 * Keeps slave devices in their returned order. It drops the source zone itself, any zone whose
	 * host is updating or whose previous update state was FORCE_UPDATE, and any zone whose host
	 * reports a different group version from the source's host.
	 */
	private List<Zone> getEligibleGroups() {
		List<Zone> groups = DeviceManager.getInstance().getSlaveDevices();
		List<Zone> filtered = new ArrayList<Zone>();
		for (Zone g : groups) {
			if (g == group) // Exclude itself
				continue;
			if (g.getHost().getUpdateState().getState() == UpdateState.UPDATING || g.getHost().getUpdateState().getPreviousState() == UpdateState.FORCE_UPDATE
					|| group.getHost().getDeviceInfo().getGroupVersion() != g.getHost().getDeviceInfo().getGroupVersion()) {
				continue;
			}
			filtered.add(g);
		}
		return filtered;
	}

	/**
	 * Each new GroupSlaveItem registers itself as a listener on its zone. listView must already be
	 * set, which is why createView assigns it before calling this method.
	 */
	private void rebuildAdapter() {
		final List<MenuKit.ChannelListItem> groupItems = new ArrayList<MenuKit.ChannelListItem>();
		lastGroups = getEligibleGroups();

		for (Zone g : lastGroups) {
			groupItems.add(new GroupSlaveItem(group, g));
		}
		if (adapter != null)
			adapter.clear();
		adapter = new MenuKit.ChannelListAdapter(getContext(), groupItems);
		listView.setAdapter(adapter);
	}

	final void refreshAfterDelay() {
		scheduleRefresh(1000);
	}


	private void cancelPendingRefresh() {
		taskScheduler.cancel(0);
	}


	/**
	 * Equal size with the same zone objects at every index counts as unchanged and only redraws
	 * the cells; for example, [A, B] becoming [B, A] fails at index 0 and forces a rebuild.
	 * lastGroups is set only inside rebuildAdapter, so the redraw branch always has an adapter.
	 */
	final void refreshIfChanged() {
		List<Zone> groups = getEligibleGroups();
		boolean dirty = false;
		if (lastGroups == null || groups.size() != lastGroups.size()) {
			dirty = true;
		} else {
			for (int i = 0; i < groups.size(); ++i) {
				if (groups.get(i) != lastGroups.get(i)) { //Reference compare
					dirty = true;
					break;
				}
			}
		}
		if (dirty) {
			rebuildAdapter();
		} else
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onAttached(View view) {
		DeviceManager.getInstance().addDeviceListener(this);
	}

	/**
	 * Undoes the registration made in onAttached and cancels any refresh queued in slot 0 before
	 * emptying the adapter, which must have been created by then.
	 */
	@Override
	protected void onDetached(View view) {
		DeviceManager.getInstance().removeDeviceListener(this);
		cancelPendingRefresh();
		adapter.clear();
	}

	@Override
	public View createView() {
		View view = inflateLayout(R.layout.layout_group_edit_list);
		listView = (ListView) view.findViewById(R.id.src_list);
		rebuildAdapter();
		return view;
	}

	/**
	 * Rebuilds unconditionally, recreating every cell item even when the eligible zones are
	 * unchanged.
	 */
	@Override
	public void onReady() {
		rebuildAdapter();
	}

	/**
	 * Uses the longer 5000 value, compared with 1000 for refreshAfterDelay.
	 */
	@Override
	public void reset() {
		scheduleRefresh(5000);
	}

	/**
	 * Bulk, state and move notifications are ignored; only additions and visible-list changes can
	 * refresh the list.
	 */
	@Override
	public void onDevicesChanged(DeviceManager manager) {
		/* Ignore */
	}

	/**
	 * Uses the same pattern as the onVisible handlers below: refresh now unless activeGroup holds
	 * the refresh off.
	 */
	@Override
	public void onDeviceAdded(DeviceManager manager, RemoteController device) {
		if (activeGroup == null)
			refreshIfChanged();
		else {
			pendingRefresh = true;
		}
	}

	@Override
	public void onDeviceStateChanged(DeviceManager manager, RemoteController device, RemoteConnection.ConnectionState state) {
		/* Ignore */
	}

	@Override
	public void onDeviceMoved(DeviceManager manager, List<RemoteController> movedDevices, int newIndex) {
		/* Ignore */
	}

	@Override
	public void onVisibleRemoved(List<Integer> removedGroups) {
		if (activeGroup == null)
			refreshIfChanged();
		else {
			pendingRefresh = true;
		}
	}

	@Override
	public void onVisibleUpdated(List<Zone> changedGroups, List<Integer> change) {
		if (activeGroup == null)
			refreshIfChanged();
		else {
			pendingRefresh = true;
		}
	}

	@Override
	public void onVisibleAdded(List<Zone> addedGroups, List<Integer> positions) {
		if (activeGroup == null)
			refreshIfChanged();
		else {
			pendingRefresh = true;
		}
	}

	/**
	 * One cell pairing the source zone (masterGroup) with a candidate zone (slaveGroup); it
	 * listens to slaveGroup from construction until release.
	 */
	class GroupSlaveItem implements MenuKit.ChannelListItem, Zone.Listener {
		final GroupEditListScreen screen = GroupEditListScreen.this;
		Zone masterGroup;
		Zone slaveGroup;
		/**
		 * Captured once at construction and shown as the cell label.
		 */
		private String roomName;
		/**
		 * Last view, channel button and glow bound by getView; these stay null until the first
		 * bind, which setCellEnabled checks for.
		 */
		private View cellView;
		private ImageButton chIconButton;
		View glowView;

		GroupSlaveItem(Zone masterGroup, Zone slaveGroup) {
			this.roomName = slaveGroup.getNameOrDefault();
			this.masterGroup = masterGroup;
			this.slaveGroup = slaveGroup;
			this.slaveGroup.addListener(this);
		}

		@Override
		public void onReady(Zone group) {
		}

		/**
		 * Any of these four change kinds redraws the whole adapter; other kinds are ignored.
		 */
		@Override
		public void onChanged(Zone group, RemoteController.Change param) {
			switch (param) {
				case GROUP:
				case GROUP_NAME:
				case ROOM_NAME:
				case SP_OUTPUT_MODE:
					adapter.notifyDataSetChanged();
					break;
			}
		}

		private class SlaveViewHolder {
			View glowViewRef;
			ImageView roomIcon;
			TextView destRoomNameLabel;
			ImageButton chIcon;
			ImageView checkButton;
		}

		/**
		 * Recycled views reuse the holder stored in their tag. The check icon follows three cases:
		 * a zone already in the group shows a selected check, a free zone (neither master nor
		 * slave) shows an unselected check, and a zone linked elsewhere shows the group icon.
		 */
		@Override
		public View getView(LayoutInflater inflater, View view, int position) {
			SlaveViewHolder holder;

			if (view == null) {
				holder = new SlaveViewHolder();
				view = inflater.inflate(R.layout.layout_group_edit_slave_cell, null);
				holder.glowViewRef = view.findViewById(R.id.glow_view);
				holder.roomIcon = (ImageView) view.findViewById(R.id.room_icon);
				holder.checkButton = (ImageView) view.findViewById(R.id.check_button);
				holder.destRoomNameLabel = (TextView) view.findViewById(R.id.dest_room_name_label);
				holder.chIcon = (ImageButton) view.findViewById(R.id.ch_icon);
				view.setTag(holder);
			} else {
				holder = (SlaveViewHolder) view.getTag();
			}

			// Remembers this binding so setCellEnabled can reach it later.
			cellView = view;
			glowView = holder.glowViewRef;
			chIconButton = holder.chIcon;

			ImageLoader.getInstance().load(holder.roomIcon, slaveGroup, true);
			holder.destRoomNameLabel.setText(roomName);
			if (masterGroup.getRemoteControl().isSlaveInGroup(slaveGroup)
					|| (!slaveGroup.getRemoteControl().isMaster() && !slaveGroup
					.getRemoteControl().isSlave())) {
				holder.checkButton.setImageDrawable(ResourceUtils
						.getColoredDrawable(masterGroup.getRoomColor(),
								"grp_check"));
				holder.checkButton.setSelected(masterGroup.getRemoteControl()
						.isSlaveInGroup(slaveGroup));
			} else {
				holder.checkButton.setImageDrawable(ResourceUtils
						.getDrawableCompat(R.drawable.grp_group));
			}
			// New touch and click listeners are attached on every bind, including for recycled
			// views.
			view.setOnTouchListener(new CellTouchListener(this));
			holder.chIcon.setOnClickListener(new CellClickListener(this));
			// While a refresh is still queued in slot 0, newly bound cells stay disabled, matching
			// setControlsEnabled(false).
			if (taskScheduler.isScheduled(0)) {
				setCellEnabled(false);
			}
			// The channel button appears only for a grouped zone with a speaker setup, and
			// applyOutputIcon can still hide it.
			if (!masterGroup.getRemoteControl().isSlaveInGroup(slaveGroup)
					|| !slaveGroup.getZoneInfo().hasSpeakerSetup()) {
				holder.chIcon.setVisibility(View.GONE);
			} else {
				holder.chIcon.setVisibility(View.VISIBLE);
				applyOutputIcon(slaveGroup.getRemoteControl(), holder.chIcon);
			}
			return view;
		}

		/**
		 * FL, FR and ST select the left, right and both icons; any other channel hides the view,
		 * overriding the VISIBLE set by getView.
		 */
		private void applyOutputIcon(OutputChannel outputChannel,
				ImageView targetView) {
			if (targetView == null)
				return;
			int resId;
			switch (outputChannel.getChannel()) {
				case FL:
					resId = R.drawable.grp_output_left;
					break;
				case FR:
					resId = R.drawable.grp_output_right;
					break;
				case ST:
					resId = R.drawable.grp_output_both;
					break;
				default:
					targetView.setVisibility(View.GONE);
					return;
			}

			targetView.setImageDrawable(ResourceUtils
					.getDrawableCompat(resId));
		}

		/* package */final void onTapped() {
			// Follows the same three cases as the check icon: remove a grouped zone, join a free
			// zone after logging both model names, or otherwise confirm the move in a dialog.
			if (masterGroup.getRemoteControl().isSlaveInGroup(slaveGroup)) {
				masterGroup.getRemoteControl().removeSlave(slaveGroup);
			} else if (!slaveGroup.getRemoteControl().isMaster() && !slaveGroup.getRemoteControl().isSlave()) {
				LogUtil.LogTags.appLogger.d(slaveGroup.getHost().getDeviceInfo().getModelName());
				LogUtil.LogTags.appLogger.d(masterGroup.getHost().getDeviceInfo().getModelName());
				masterGroup.getRemoteControl().joinDevice(slaveGroup);
			} else {
				// Already linked in another group: ask before moving it
				showGroupMoveDialog(activityRef.get(),
						new CellActionCallback(this));
			}
		}

		@Override
		public boolean isSelectable() {
			return true;
		}

		@Override
		public void release() {
			// Undoes the addListener call made in the constructor.
			this.slaveGroup.removeListener(this);
		}

		public void setCellEnabled(boolean enabled) {
			// Cells never bound by getView have nothing to toggle.
			if (cellView == null || chIconButton == null) {
				return;
			}

			cellView.setEnabled(enabled);
			chIconButton.setEnabled(enabled);

			// Only enabling resets the glow to hidden and fully opaque; disabling leaves it as it
			// is.
			if (enabled) {
				glowView.setVisibility(View.INVISIBLE);
				glowView.setAlpha(1f);
			}
		}
	}
}
