/*
 * Builds one text from every license asset that ExternalAppUtils lists and shows it in a single
 * TextView. Each line is appended with a newline, and a blank line separates files. The assets are
 * read synchronously in onInitialize.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.pioneer.pioneerremote.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class LicenseActivity extends ToolbarActivity
{
	/**
	 * Exceptions are printed and swallowed, so a read error keeps only the lines appended before
	 * it.
	 */
	private void readStreamInto(StringBuilder text, InputStream file)
	{
		try
		{
			BufferedReader r = new BufferedReader(new InputStreamReader(file));
			String line;
			while ((line = r.readLine()) != null)
			{
				text.append(line);
				text.append("\n");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onInitialize(Bundle savedInstanceState)
	{
		super.onInitialize(savedInstanceState);

		StringBuilder text = new StringBuilder();
		AssetManager assets = this.getResources().getAssets();
		for (String asset: ExternalAppUtils.listLicenseFiles(assets))
		{
			// A file that fails to open is skipped without a separator, and the remaining files
			// are still read.
			try
			{
				this.readStreamInto(text, assets.open(asset));
				text.append("\n");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		((TextView) this.findViewById(R.id.license_label)).setText(text.toString());
	}

	@Override
	protected void onResumeReady()
	{
		// The container is attached and the screen view recorded on every resume.
		attachContainer((FrameLayout) this.findViewById(R.id.root_frame));
		AnalyticsTracker.getInstance().trackScreen(this, "License");
	}

	@Override
	protected final NavigationMode getNavigationMode()
	{
		return NavigationMode.CLOSE;
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.activity_license;
	}

	@Override
	protected final String getTitleText()
	{
		return ResourceUtils.getStringById(R.string.sd_licenseInfo);
	}
}
