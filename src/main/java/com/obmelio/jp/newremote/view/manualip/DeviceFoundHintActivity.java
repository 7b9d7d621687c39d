/*
 * Shows a localized help page for when no device is found, plus a button that opens manual IP
 * entry. The button, its text and its label are enabled only while the device manager reports not
 * standby, Wi-Fi connected and not on the setup SSID. The activity registers as a group listener
 * in onResumeReady and unregisters in onPause, so the state is rechecked on every resume and on
 * each group change while the screen is visible.
 */
package com.obmelio.jp.newremote.view.manualip;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.pioneer.pioneerremote.R;

public class DeviceFoundHintActivity extends ToolbarActivity implements DeviceManager.GroupListener {
    private TextView manualIpLabel;
    private View manualIpButton;
    private TextView manualIpButtonText;

    @Override
    protected final ToolbarActivity.NavigationMode getNavigationMode() {
        return ToolbarActivity.NavigationMode.CLOSE;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_device_found_hint;
    }

    @Override
    public void onResumeReady() {
        // Attaching the container and refreshing the button states come before registering, so the
        // first group callback finds the views ready.
        attachContainer((FrameLayout) findViewById(R.id.root_frame));
        updateButtonStates();
        DeviceManager.getInstance().addGroupListener(this);
        AnalyticsTracker.getInstance().trackScreen(this, "DeviceFoundHint");
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResumeReady, so group changes stop reaching this screen
        // while it is paused.
        DeviceManager.getInstance().removeGroupListener(this);
        super.onPause();
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        WebView webView = (WebView) findViewById(R.id.webView);
        String langCode = getResources().getString(R.string.langCode);
        // A missing or empty langCode resource falls back to the en asset folder, so the page path
        // is never built from an empty code.
        if (langCode == null || langCode.length() == 0) {
            langCode = "en";
        }
        webView.loadUrl("file:///android_asset/" + langCode +"/NoDevice.html");
        manualIpLabel = (TextView) findViewById(R.id.manual_ip_label);
        manualIpButton = findViewById(R.id.manual_ip_button);
        manualIpButtonText = (TextView) findViewById(R.id.manual_ip_button_text);
        manualIpButton.setOnClickListener(new DeviceFoundHintClickListener(this));
    }

    private void updateButtonStates() {
        // All three conditions are read fresh from the device manager singleton on each call;
        // nothing is cached on the activity.
        boolean enabled = !DeviceManager.getInstance().isStandby()
            && DeviceManager.getInstance().isWifiConnected()
            && !DeviceManager.getInstance().isSetupSsid();

        manualIpLabel.setEnabled(enabled);
        // The label also switches color, Text_017 when enabled and Text_060 when disabled, because
        // a disabled TextView alone may not look greyed out.
        manualIpLabel.setTextColor(enabled ?
                ResourceUtils.getColor2(R.color.Text_017) :
                ResourceUtils.getColor2(R.color.Text_060));
        manualIpButton.setEnabled(enabled);
        manualIpButtonText.setEnabled(enabled);
    }

    @Override
    public void onGroupChanged(DeviceManager manager, boolean deviceFound) {
        updateButtonStates();
    }

    @Override
    protected final String getTitleText(){
        return ResourceUtils.getStringById(R.string.noDeviceButton);
    }

}
