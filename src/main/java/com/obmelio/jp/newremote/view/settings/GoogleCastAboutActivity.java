/*
 * Shows a fixed list of five link rows, each with a title from string resources and a fixed web
 * address, through MenuAdapter in a ListView. The screen closes with the CLOSE navigation mode and
 * records a screen view when content loads.
 */
package com.obmelio.jp.newremote.view.settings;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

public final class GoogleCastAboutActivity extends SettingsBaseActivity implements MenuKit  {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        // Rows appear in the order they are added here.
        final List<MenuItem> list = new ArrayList<MenuItem>();

        list.add(new LinkItem(this,
                getString(R.string.c4a_genSet_htCTitle),
                "https://www.google.com/cast/learn/audio/"));
        list.add(new LinkItem(this,
                getString(R.string.c4a_applinkTitle),
                "http://www.google.com/cast/apps"));
        list.add(new LinkItem(this,
                getString(R.string.c4a_genSet_tosTitle),
                "http://www.google.com/policies/terms/"));
        list.add(new LinkItem(this,
                getString(R.string.c4a_genSet_ppTitle),
                "http://www.google.com/policies/privacy/"));
        list.add(new LinkItem(this,
                getString(R.string.c4a_genSet_licTitle),
                "https://support.google.com/googlecast/answer/6121012"));

        // The adapter is set once during creation; the list never changes after that.
        final ListView linkList = (ListView) findViewById(R.id.link_list);
        linkList.setAdapter(new MenuAdapter(this, list));
    }

    @Override
    final protected ToolbarActivity.NavigationMode getNavigationMode() {
        return ToolbarActivity.NavigationMode.CLOSE;
    }

    @Override
    final protected int getLayoutId() {
        return R.layout.activity_settings_google_cast_about;
    }

    @Override
    final protected String getTitleText() {
        return ResourceUtils.getStringById(R.string.c4a_genSet_aGCTitle);
    }

    @Override
    protected void onLoadContent() {

        // The root frame is attached before tracking, as on the other settings screens.
        attachContainer((FrameLayout) findViewById(R.id.root_frame));

        // tracking.
        AnalyticsTracker.getInstance().trackScreen(
                this,
                "GoogleCastAbout"
        );
    }
}
