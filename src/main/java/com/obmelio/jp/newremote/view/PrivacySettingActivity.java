/*
 * Privacy settings screen: once the base class has inflated the layout and toolbar, it shows the
 * stored analytics-collection state on the switch, underlines the policy button, and attaches
 * handlers for the button and the switch. It opens in CLOSE mode and reports itself to analytics
 * as PrivacySettings.
 */
package com.obmelio.jp.newremote.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.view.widget.CustomSwitch;
import com.obmelio.pioneer.pioneerremote.R;

public class PrivacySettingActivity extends ToolbarActivity {

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        // Must come first: the base class inflates the layout, so the findViewById calls below
        // would find nothing before it.
        super.onInitialize(savedInstanceState);

        Button button = (Button) findViewById(R.id.show_privacypolicy_button);

        CustomSwitch swz = (CustomSwitch) findViewById(R.id.setting_switch);
        // Set without animation so the stored state shows as the screen appears; the change
        // listener is attached only afterwards, so this initial value is not reported to it.
        swz.setCheckedNoAnimation(SettingsStore.getInstance().isAnalyticsCollectEnabled());

        // Underline the privacy policy button text
        int flags = button.getPaintFlags();
        // OR keeps the button's other paint flags intact.
        flags |= Paint.UNDERLINE_TEXT_FLAG;
        button.setPaintFlags(flags);

        button.setOnClickListener(new PrivacyPolicyClickListener(this));
        swz.setOnCheckedChangeListener(new PrivacySwitchListener(this));
    }

    @Override
    protected void onResumeReady() {
        AnalyticsTracker.getInstance().trackScreen(this, "PrivacySettings");
    }

    @Override
    protected NavigationMode getNavigationMode() {
        return NavigationMode.CLOSE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_setting;
    }

    @Override
    protected String getTitleText() {
        return ResourceUtils.getStringById(R.string.privacySettings);
    }
}
