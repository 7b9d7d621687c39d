/*
 * Now-playing item that shows just the name of the device behind the zone's selector, with the
 * no-image album art as icon; tapping the name reaches the item click listener.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

public class TitleOnlyPanel extends NowPlayingItemView {
	private TextView titleText;

	public TitleOnlyPanel(Context CONTEXT, int POSITION, Zone DEVICE) {
		super(CONTEXT, POSITION, DEVICE);
	}

	@Override
	protected void onAttached(View view) {
		super.onAttached(view);
	}

	@Override
	protected void onDetached(View view) {
		super.onDetached(view);
	}

	@Override
	public View createView() {
		View view = super.createView();
		titleText = (TextView) view.findViewById(R.id.title_text);
		titleText.setOnClickListener(new TitleTextClickListener(this));
		setIconDrawable(ResourceUtils.getDrawableCompat(R.drawable.minipb_albumart_noimage));
		updateTitle();
		return view;
	}

	private void updateTitle() {
		// The name is read once, from createView; nothing in this class refreshes it later.
		titleText.setText(device.getSelectorInfo().getDevice().getName());
	}
}
