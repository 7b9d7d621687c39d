/*
 * Shows a selectable list of the speaker channels that stereo can be assigned to, built from the
 * current speaker layout, and keeps each row's check mark in step with the zone. createView
 * inflates the list and fills it through populateModes. onAttached registers this panel as a zone
 * listener and onDetached removes it. Each ChannelItem keeps the holder of the row it last bound
 * and reapplies its selection or its room-coloured icon when onChanged reports a stereo assign
 * mode or room colour change. Taps on a row go to a CellTouchListener that is created for that
 * item.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.AudioSettings.SpeakerChannel;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.Zone.Listener;
import com.obmelio.jp.newremote.audio.RemoteController.Change;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout.HeightSpeakerType;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout.SpeakerSize;
import com.obmelio.jp.newremote.view.settings.MenuKit.ChannelListAdapter;
import com.obmelio.jp.newremote.view.settings.MenuKit.ChannelListItem;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ステレオアサインモード画面
 * 
 */
public class StereoAssignModeView extends InflatedPanel implements Listener {

	// ContentView
	private ListView listView;

	// Adapter
	private ChannelListAdapter adapter;

	// DeviceModel
	AudioSettings deviceModel;

	/**
	 * deviceModel may be null; onAttached and onDetached check for null before adding or removing
	 * the listener.
	 */
	public StereoAssignModeView(final Context context, final AudioSettings deviceModel) {
		super(context);
		this.deviceModel = deviceModel;
	}

	/**
	 * Builds one item per channel whose speaker is present, always in the order front, surround,
	 * surround back, height 1, height 2; for example, a layout with front and surround speakers
	 * but no surround back gives two rows.
	 */
	private void populateModes() {
		List<ChannelListItem> items = new ArrayList<>();

		SpeakerLayout speakerLayout = deviceModel.getSpeakerInfo();

		// レイアウト情報がnullなら何もしない
		if (speakerLayout == null) {
			// Returning here leaves listView's adapter as it was, so no list is shown on the first
			// call.
			return;
		}

		// Front
		if (speakerLayout.getFrontType() != SpeakerSize.NONE) {
			items.add(new ChannelItem(SpeakerChannel.FRONT, ResourceUtils.getStringById(R.string.toneFront)));
		}

		// Surround
		if (speakerLayout.getSurroundType() != SpeakerSize.NONE) {
			items.add(new ChannelItem(SpeakerChannel.SURROUND, ResourceUtils.getStringById(R.string.toneSurround)));
		}

		// SurroundBack
		if (speakerLayout.getSurroundBackType() != SpeakerSize.NONE) {
			items.add(new ChannelItem(SpeakerChannel.SURROUND_BACK, ResourceUtils
																					.getStringById(R.string.toneSurroundBack)));
		}

		// Height1
		if ((speakerLayout.getHeight1Kind() != HeightSpeakerType.NONE)
				&& (speakerLayout.getHeight1Kind() != HeightSpeakerType.DD_SP_F)
				&& (speakerLayout.getHeight1Kind() != HeightSpeakerType.DD_SP_S)
				&& (speakerLayout.getHeight1Kind() != HeightSpeakerType.DD_SP_B)) {

			// Reached only when height 1's kind is none of NONE, DD_SP_F, DD_SP_S or DD_SP_B, and
			// even then a row is added only if a size is set.
			if (speakerLayout.getHeight1Type() != SpeakerSize.NONE) {
				items.add(new ChannelItem(SpeakerChannel.HEIGHT1, ResourceUtils.getStringById(R.string.toneHeight1)));
			}
		}

		// Height2
		if ((speakerLayout.getHeight2Kind() != HeightSpeakerType.NONE)
				&& (speakerLayout.getHeight2Kind() != HeightSpeakerType.DD_SP_F)
				&& (speakerLayout.getHeight2Kind() != HeightSpeakerType.DD_SP_S)
				&& (speakerLayout.getHeight2Kind() != HeightSpeakerType.DD_SP_B)) {

			// Height 2 follows the same rule as height 1: the kind must be none of the four
			// excluded kinds and a size must be set.
			if (speakerLayout.getHeight2Type() != SpeakerSize.NONE) {
				items.add(new ChannelItem(SpeakerChannel.HEIGHT2, ResourceUtils.getStringById(R.string.toneHeight2)));
			}
		}

		// On a repeat call the previous adapter is released before it is dropped; on the first
		// call adapter is still null.
		if (adapter != null) {
			adapter.release();
		}

		adapter = new ChannelListAdapter(getContext(), items);
		listView.setAdapter(adapter);
	}

	/**
	 * 初期化.<br>
	 */
	@Override
	protected void onAttached(View contentView) {

		// Registering on attach and removing on detach limit change callbacks to the time the
		// panel is attached.
		if (deviceModel != null) {
			deviceModel.addListener(this);
		}
	}

	// ======================================================================
	// Listener

	@Override
	public void onReady(Zone state) {
	}

	@Override
	public void onChanged(Zone state, Change changes) {
		// Only mode and room colour changes touch the rows, and each item updates only if it has
		// bound a row, because both update methods skip a null holder.
		switch (changes) {
			case STEREO_ASSIGN_MODE:
				for (int i = 0; i < adapter.getCount(); i++) {
					ChannelItem item = (ChannelItem) adapter.getItem(i);
					item.updateSelection();
				}
				break;
			case ROOM_COLOR:
				for (int i = 0; i < adapter.getCount(); i++) {
					ChannelItem item = (ChannelItem) adapter.getItem(i);
					item.updateIcon();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * ViewがDetachされる際の参照解除処理.<br>
	 */
	@Override
	protected void onDetached(View contentView) {
		if (deviceModel != null) {
			deviceModel.removeListener(this);
		}
	}

	@Override
	public View createView() {
		View view = inflateLayout(R.layout.layout_audio_stereo_assign_mode_select);
		// ListView
		listView = (ListView) view.findViewById(R.id.mode_list);

		populateModes();
		return view;
	}

	public void trackStereoAssignMode() {
		// Records a "Stereo Assign Mode" selection through the audio config tracker.
		AnalyticsTracker.getInstance().getAudioConfig().trackSelection("Stereo Assign Mode");
	}

	// ==============================================================================================
	// 内部クラス.
	// ==============================================================================================

	/**
	 * チャンネル設定リスト用アイテムクラス.<br>
	 */
	class ChannelItem implements ChannelListItem {

		/**
		 * Holder of the row view this item bound last; it stays null until getView runs, and the
		 * update methods check for that.
		 */
		CellViewHolder holder;

		final StereoAssignModeView owner = StereoAssignModeView.this;

		// ============================================================================================
		// Instance
		// ============================================================================================

		// Field
		final AudioSettings.SpeakerChannel channel;
		private final String label;

		// ============================================================================================
		// Initialize

		ChannelItem(final AudioSettings.SpeakerChannel channel, final String label) {
			this.channel = channel;
			this.label = label;
		}

		// ============================================================================================
		// ChannelListItem

		@Override
		public View getView(LayoutInflater inflater, View convertView, int position) {
			// A recycled convertView reuses the holder stored in its tag; only a fresh row is
			// inflated and has its views looked up.
			if (convertView == null) {
				holder = new CellViewHolder();
				convertView = inflater.inflate(R.layout.layout_audio_stereo_assign_mode_select_cell, null);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_button);
				holder.label = (TextView) convertView.findViewById(R.id.mode_name_label);
				convertView.setTag(holder);
			} else {
				holder = (CellViewHolder) convertView.getTag();
			}

			holder.label.setText(label);
			// A new touch listener is set on every bind, so a recycled row responds for this item
			// rather than for the one it showed before.
			convertView.setOnTouchListener(new CellTouchListener(this));

			// Updates
			updateIcon();
			// Icon and selection are reapplied on every bind because a recycled row may still
			// carry another item's state.
			updateSelection();

			return convertView;
		}

		@Override
		public boolean isSelectable() {
			return true;
		}

		@Override
		public void release() {
		}

		// ============================================================================================
		// Public Method

		void updateSelection() {
			if (holder != null) {
				// The row is checked when the device's current mode equals this item's channel;
				// for example, mode SURROUND checks only the surround row.
				boolean isChecked = deviceModel.getStereoAssignMode() == channel;
				holder.checkIcon.setSelected(isChecked);
			}
		}

		void updateIcon() {
			if (holder != null) {
				AudioSettings m = deviceModel;
				// The check mark is tinted with the device's room colour, which is why a
				// ROOM_COLOR change calls updateIcon to redraw it.
				Drawable checkMark = ResourceUtils.getColoredDrawable(m.getRoomColor(), "grp_check");
				holder.checkIcon.setImageDrawable(checkMark);
			}
		}

		// ============================================================================================
		// 内部クラス.
		// ============================================================================================

		/**
		 * CellViewHolderクラス.<br>
		 */
		private class CellViewHolder {

			// ViewHolderに格納するViewたちを定義する.
			/** チェックアイコン. */
			ImageView checkIcon;
			/** ラベル. */
			TextView label;

		}
	}

}
