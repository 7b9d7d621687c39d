/*
 * Switch row that turns the zone's AV direct setting on and off and shows it checked whenever the
 * zone reports AV direct.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * 
 * モードアイテム
 * 
 */
public class ModeItem extends SwitchCell {

	// ============================================================================================
	// Initialize

	/**
	 * コンストラクタ.<br>
	 * 
	 * @param context
	 *            コンテキスト
	 * @param deviceState
	 *            デバイスモデル
	 */
	ModeItem(final Context context, final Zone deviceState) {
		super(context, deviceState);
	}

	// ============================================================================================
	// Public Method

	@Override
	void setOn(final boolean isOn) {
		deviceState.setAvDirect(isOn);
	}

	@Override
	public String getTitle() {
		String title = "";
		int typeId = 0;
		// The title depends on which direct mode the host device offers; any other mode leaves
		// typeId at 0.
		switch (deviceState.getHost().getDeviceInfo().getAvDirectMode()) {
			case AV_DIRECT:
				typeId = R.string.avDirectMode;
				break;
			case CINEMA_DEDICATED:
				typeId = R.string.cinemaDedicatedMode;
				break;
		}

		// With no matching mode the title stays an empty string, so no resource lookup is made
		// with id 0.
		if (typeId != 0) {
			title = ResourceUtils.getStringById(typeId);
		}
		return title;
	}

	@Override
	boolean isChecked() {
		return deviceState.isAvDirect();
	}
}
