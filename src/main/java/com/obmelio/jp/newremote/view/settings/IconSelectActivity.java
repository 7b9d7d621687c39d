/*
 * Shows every icon type in a grid and highlights the one whose name matches the icon id passed in
 * the launching intent. onCreateContent builds the adapter and registers a callback that runs once
 * the grid has been laid out. onLoadContent attaches the container and records the screen view.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.app.deviceinfo.IconType;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.pioneer.pioneerremote.R;

public class IconSelectActivity extends SettingsBaseActivity
{
	
	GridView gridView;
	IconAdapter iconAdapter;
	private String currentIconId;

	/**
	 * Converts density-independent pixels to pixels and truncates the result; for example, 70 dp
	 * at density 2.0 gives 140 px.
	 */
	final int dpToPx(int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
	}

	/**
	 * Lists IconType.all() in order, and each item's id is its position in that array.
	 */
	class IconAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private IconType[] icons;

		IconAdapter(Context context)
		{
			this.icons = IconType.all();
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return this.icons.length;
		}

		@Override
		public Object getItem(int position)
		{
			return this.icons[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			IconType icon = this.icons[position];

			// Recycled cells are reused, and their image, size and selection are set again on
			// every call so no earlier state remains.
			View row = convertView;
			if (row == null)
				row = this.inflater.inflate(R.layout.layout_icon_select_cell, null);

			((ImageView)row.findViewById(R.id.icon_image)).setImageDrawable(icon.getIcon());
			row.setMinimumWidth(IconSelectActivity.this.dpToPx(70));
			row.setMinimumHeight(IconSelectActivity.this.dpToPx(70));
			// When the intent carried no current icon id, equals(null) is false and no cell is
			// selected.
			row.setSelected(icon.getName().equals(IconSelectActivity.this.currentIconId));
			return row;
		}
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState)
	{
		this.gridView = (GridView) this.findViewById(R.id.gridView);
		this.iconAdapter = new IconAdapter(this);

		// Remember the current icon
		this.currentIconId = this.getIntent().getStringExtra("com.obmelio.jp.newremote.extra.currentIconId");

		ExternalAppUtils.whenLaidOut(this.gridView, new IconGridReadyListener(this));
	}
	
	@Override
	protected final NavigationMode getNavigationMode() {
		return NavigationMode.BACK;
	}
	
	@Override
	protected final int getLayoutId() {
		return R.layout.activity_settings_icon_select;
	}
	
	@Override
	protected final String getTitleText() {
		return ResourceUtils.getStringById(R.string.stg_selectIcon);
	}
	
	
@Override
protected void onLoadContent() {
	this.attachContainer((FrameLayout)this.findViewById(R.id.root_frame));
	
	AnalyticsTracker.getInstance().trackScreen(this, "IconSelect");
}
}
