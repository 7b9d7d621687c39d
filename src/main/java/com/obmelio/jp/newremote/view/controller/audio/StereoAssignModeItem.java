/*
 * Builds a row that shows the current stereo assign mode and opens the mode selection screen when
 * the cell or its accessory is tapped. The row holds its activity through a weak reference, so
 * opening the screen quietly does nothing once that activity is gone or when no speaker layout
 * exists. createView wires the hint, accessory and cell listeners and then calls refresh. refresh
 * writes the mode name into the value label and shows the accessory only when speaker info exists,
 * so the accessory is visible exactly when a tap can open the screen.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.jp.newremote.view.controller.ControllerActivity.ControlType;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

/**
 * 
 * ステレオアサインモードアイテム
 * 
 */
class StereoAssignModeItem extends AudioItemView {

	// Components
	private TextView valueLabel;

	// Context
	private WeakReference<Activity> activityRef;

	/**
	 * Stored so that refresh can toggle its visibility; it is set in createView, so refresh must
	 * not run before createView.
	 */
	private View accessoryView;

	AudioSettings deviceModel;

	// ============================================================================================
	// Initialize

	StereoAssignModeItem(Activity activity, AudioSettings deviceModel) {
		super(activity);
		this.activityRef = new WeakReference<>(activity);
		this.deviceModel = deviceModel;
	}

	// ============================================================================================
	// Private Method

	final void openStereoAssignMode() {

		Activity activity = activityRef.get();

		// These guards match refresh: when speaker info is null the accessory is hidden and a cell
		// tap returns here without opening anything.
		if ((activity == null) || (deviceModel.getSpeakerInfo() == null)) {
			return;
		}

		Intent intent = new Intent(activityRef.get(), ControllerActivity.class);
		intent.putExtra("ControlType", ControlType.STEREO_ASSIGN_MODE.getCode());
		activityRef.get().startActivity(intent);
		// Called right after startActivity so that the slide animations apply to this transition.
		activityRef.get().overridePendingTransition(R.anim.slide_in_left_half, R.anim.slide_out_fade);
	}

	// ============================================================================================
	// Override Method

	@Override
	public View createView() {

		View view = inflateLayout(R.layout.layout_audio_stereo_assign_mode_cell);

		TextView titleLabel = (TextView) view.findViewById(R.id.title_label);

		valueLabel = (TextView) view.findViewById(R.id.select_label);

		titleLabel.setText(getTitle());

		// ヒントアイコン
		ImageView hintIcon = (ImageView) view.findViewById(R.id.hint_icon);

		if (callback != null) {
			hintIcon.setVisibility(View.VISIBLE);
			hintIcon.setOnClickListener(new HintClickListener(this));
		}

		// アクセサリ
		accessoryView = view.findViewById(R.id.cell_accessory);
		accessoryView.setOnClickListener(new AccessoryClickListener(this));

		// Cell
		view.setOnClickListener(new CellClickListener2(this));

		refresh();

		return view;
	}

	@Override
	public String getTitle() {
		return ResourceUtils.getStringById(R.string.stereoAssignMode);
	}

	@Override
	public void refresh() {

		// スピーカー名を取得
		String mode = "";

		// A null mode leaves the label empty, and a mode outside the five listed also gives an
		// empty label because modeId stays 0.
		if (deviceModel.getStereoAssignMode() != null) {

			int modeId = 0;

			switch (deviceModel.getStereoAssignMode()) {
				case FRONT:
					modeId = R.string.toneFront;
					break;
				case SURROUND:
					modeId = R.string.toneSurround;
					break;
				case SURROUND_BACK:
					modeId = R.string.toneSurroundBack;
					break;
				case HEIGHT1:
					modeId = R.string.toneHeight1;
					break;
				case HEIGHT2:
					modeId = R.string.toneHeight2;
					break;
				default:
					break;
			}

			if (modeId != 0) {
				mode = ResourceUtils.getStringById(modeId);
			}
		}

		valueLabel.setText(mode);

		// アクセサリ
		int accessoryVisible = (deviceModel.getSpeakerInfo() == null) ? View.INVISIBLE : View.VISIBLE;

		// INVISIBLE rather than GONE keeps the accessory's space in the layout when speaker info
		// is missing.
		accessoryView.setVisibility(accessoryVisible);
	}

}
