/*
 * Switch row for the zone's sound retriever setting: toggling it calls setSoundRetriever, while
 * the checked state is read from isAutoSoundRetriever.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * 
 * サウンドレトリバーアイテム
 * 
 */
public class SoundRetrieverItem extends SwitchCell {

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
	SoundRetrieverItem(final Context context, final Zone deviceState) {
		super(context, deviceState);
	}

	// ============================================================================================
	// Public Method

	@Override
	void setOn(final boolean isOn) {
		deviceState.setSoundRetriever(isOn);
	}

	@Override
	public String getTitle() {
		// Only the pioneer brand uses the auto sound retriever title; every other brand gets the
		// plain one.
		boolean isPioneer = Brand.current() == Brand.pioneer;
		int resourceId = isPioneer ? R.string.autoSoundRetriever : R.string.soundRetriever;
		return ResourceUtils.getStringById(resourceId);
	}

	@Override
	boolean isChecked() {
		return deviceState.isAutoSoundRetriever();
	}

	@Override
	public void refresh() {
		// The row is active unless the device has a sound retriever limit and tone direct is on at
		// the same time; the active state is set before the base refresh is called.
		super.setActive(!deviceState.getHost().getDeviceInfo().hasSoundRetrieverLimit() || !deviceState.isToneDirect());
		super.refresh();
	}
}
