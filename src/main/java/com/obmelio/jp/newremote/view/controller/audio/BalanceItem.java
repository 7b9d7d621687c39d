/*
 * Builds the left/right balance row for a zone: a stepped slider whose moves go to the zone
 * through BalanceSlideBarDelegate and whose indicator text comes from BalanceValueFormatter.
 * createView must run before refresh, because refresh writes to the slider that createView looks
 * up and stores. The hint icon is wired only when a callback exists, and slider colours follow the
 * room colour of the zone that controls this one.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.StepSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * 
 * バランスアイテム
 * 
 */
public class BalanceItem extends AudioItemView {

	// ============================================================================================
	// Instance
	// ============================================================================================

	// Components
	private StepSlideBar slideBar;

	// Model
	Zone device;

	// ============================================================================================
	// Initialize

	BalanceItem(final Context context, final Zone device) {
		super(context);
		this.device = device;
	}

	// ============================================================================================
	// Override Method

	@Override
	public View createView() {
		View view = inflateLayout(R.layout.layout_audio_balance);

		// タイトル
		TextView titleLabel = (TextView) view.findViewById(R.id.title_label);
		titleLabel.setText(getTitle());

		TextView typeLabel = (TextView) view.findViewById(R.id.type_label);
		// INVISIBLE rather than GONE hides the type label but keeps its space in the layout.
		typeLabel.setVisibility(View.INVISIBLE);

		// ヒントアイコン
		ImageView hintIcon = (ImageView) view.findViewById(R.id.hint_icon);
		// The hint icon is shown and wired only if a callback was set before createView; otherwise
		// it stays as the layout defines it.
		if (callback != null) {
			hintIcon.setVisibility(View.VISIBLE);
			hintIcon.setOnClickListener(new BalanceHintClickListener(this));
		}

		// スライドバーラベル
		TextView minLabel = (TextView) view.findViewById(R.id.min_label);
		TextView maxLabel = (TextView) view.findViewById(R.id.max_label);
		minLabel.setText("L");
		maxLabel.setText("R");

		// スライドバー
		slideBar = (StepSlideBar) view.findViewById(R.id.seekbar);
		// Range -10 to 10 in steps of 1 gives 21 positions, so -3 shows as "L 3", 0 as " C " and 4
		// as "R 4".
		slideBar.setRange(-10, 10, 1.0F);
		slideBar.setValue(device.getBalance());
		slideBar.setDelegate(new BalanceSlideBarDelegate(this));

		slideBar.setValueIndicator(new BalanceValueFormatter(this));

		// On a slave remote the colours come from the master device, so the bar matches the
		// master's room colour.
		Zone zone = device.getRemoteControl().isSlave() ? device.getRemoteControl().getMasterDevice() : this.device;
		int pbColor = zone.getRoomColor();
		slideBar.setValueDrawable(ResourceUtils.getColoredDrawable(pbColor, "pb_volume_bar"));
		slideBar.setValueIndicatorColor(pbColor);
		return view;
	}

	@Override
	public String getTitle() {
		return ResourceUtils.getStringById(R.string.spBalance);
	}

	@Override
	public void refresh() {
		slideBar.setValue(device.getBalance());
	}

}
