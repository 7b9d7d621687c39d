/*
 * Hosts a FriendlyNameView inside the content frame and manages the soft keyboard: it asks for the
 * keyboard when content loads and hides it on back. onCreateContent sets rootFrame, and both
 * onBackPressed and onLoadContent use that window token and view, so it must run first.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.jp.newremote.view.privacy.FriendlyNameView;
import com.obmelio.pioneer.pioneerremote.R;

public final class FriendlyNameSettingActivity extends SettingsBaseActivity implements MenuKit {

    FrameLayout rootFrame;
    FriendlyNameView nameView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        rootFrame = (FrameLayout) findViewById(R.id.root_frame);
        FrameLayout contentFrame = (FrameLayout) findViewById(R.id.content_frame);

        // The view receives the side drawer frame and a back listener built with this activity.
        nameView = new FriendlyNameView(this, sideDrawerFrame, new FriendlyNameBackListener(this));

        contentFrame.addView(nameView.createView());
    }

    @Override
    public void onBackPressed() {

        // The keyboard is hidden before super.onBackPressed so it does not stay up after the
        // screen closes. getSystemService may return null, hence the check.
        final InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null)
            inputManager.hideSoftInputFromWindow(rootFrame.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        super.onBackPressed();
    }

    @Override
    final protected ToolbarActivity.NavigationMode getNavigationMode() {
        return ToolbarActivity.NavigationMode.BACK;
    }

    @Override
    final protected int getLayoutId() {
        return R.layout.activity_settings_friendly_name;
    }

    @Override
    final protected String getTitleText() {
        return ResourceUtils.getStringById(R.string.friendlyName);
    }

    @Override
    protected void onLoadContent() {

        attachContainer((FrameLayout) findViewById(R.id.root_frame));

        // tracking.
        AnalyticsTracker
                .getInstance().trackScreen(
                this, "FriendlyNameSetting");

        // Show the keyboard
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager != null) {
            // Setting the window mode to always-visible and also calling showSoftInput both push
            // the keyboard up as soon as the screen loads.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            inputManager.showSoftInput(rootFrame, 0);
        }
    }
}
