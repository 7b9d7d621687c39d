/*
 * Displays the full EULA text in a toolbar screen with back navigation and an empty title. The
 * text comes from an asset under eula/ whose file name is a string resource, so each resource set
 * can point to its own file.
 */
package com.obmelio.jp.newremote.view;

import android.os.Bundle;
import android.widget.TextView;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.pioneer.pioneerremote.R;

import java.io.IOException;
import java.io.InputStream;

public class EulaViewActivity extends ToolbarActivity {

    private TextView eulaView;

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);

        // Get view
        eulaView=(TextView)findViewById(R.id.eula_view);

        // Load file
        String fn="eula/"+getString(R.string.eula_fileName);
        try {
            InputStream is=getResources().getAssets().open(fn);
            // The buffer is sized by available() and filled by a single read; the decoded string
            // uses only the len bytes actually read.
            byte[] buffer = new byte[is.available()];
            int len=is.read(buffer);
            String text = new String(buffer,0,len,"UTF-8");
            eulaView.setText(text);
        } catch(IOException e) {
            LogUtil.LogTags.appLogger.log("EULA loading error: "+e.getMessage());
        }
    }

    @Override
    protected void onResumeReady() {
        // Screen tracking
        AnalyticsTracker.getInstance().trackScreen(this,"EulaView");
    }

    @Override
    protected final NavigationMode getNavigationMode() {
        return NavigationMode.BACK;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_eula_view;
    }

    @Override
    protected final String getTitleText() {
        return "";
    }
}
