/*
 * Settings screen for casting with three rows: a usage-sharing switch, a help link and a read-only
 * version row. The switch and version values come from the tuner control. The activity registers
 * as a RemoteController change listener in onLoadContent and unregisters in onPause, refreshing
 * the switch and version when the device reports changes. During creation it may overlay
 * PrivacyPolicyFragment on the list; onPrivacyPolicyClosed either removes the overlay and restores
 * the title or leaves the screen.
 */
package com.obmelio.jp.newremote.view.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.audio.PrivacyConsent;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.jp.newremote.view.BaseFragment;
import com.obmelio.jp.newremote.view.privacy.PrivacyPolicyFragment;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

public final class GoogleCastSettingActivity extends SettingsBaseActivity implements MenuKit,
        com.obmelio.jp.newremote.audio.RemoteController.ChangeListener{

    public final int firstMode;
    public final int secondMode;

    private FrameLayout privacyContainer;

    /**
     * Kept so onChange can update the switch's checked state.
     */
    private SwitchItem usageItem;

    /**
     * Created in onCreateContent. onChange and onPause check it for null before cancelling.
     */
    TimerScheduler timerHandler;

    private VersionItem versionItem;

    private BaseFragment privacyFragment;

    public GoogleCastSettingActivity() {

        firstMode = 0;
        secondMode = 1;
    }

    /**
     * The switch's starting state and the version text are read once here; later values arrive
     * through onChange. The switch reacts through a CastSwitchListener built with this activity.
     */
    private void setupLinks() {

        final List<MenuItem> list = new ArrayList<MenuItem>();

        list.add(usageItem = new SwitchItem(sideDrawerFrame,
                getString(R.string.c4a_devSet_SDTitle),
                sideDrawerFrame.getHost().getTunerControl().isUsageAllowed(),
                new CastSwitchListener(this)));


        list.add(new LinkItem(this,
                getString(R.string.c4a_devSet_PrLink),
                "https://support.google.com/googlecast/answer/6076570"
        ));

        list.add(versionItem = new VersionItem(
                sideDrawerFrame.getHost().getTunerControl().getVersion()));

        final ListView linkList = (ListView) findViewById(R.id.link_list);
        linkList.setAdapter(new MenuAdapter(this, list));
    }

    /**
     * Marks a send as pending on the info control before showing the policy. The fragment goes
     * into the container under the tag "privacy_policy". The back stack is disallowed, so the back
     * stack never pops the overlay and closing goes through onPrivacyPolicyClosed. The title shows
     * the license-info text while the overlay is up.
     */
    public void showPrivacyPolicy() {
        sideDrawerFrame.getHost().getInfoControl().markSendPending();
        privacyFragment = new PrivacyPolicyFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.gc4a_privacy_policy, privacyFragment, "privacy_policy");
        ft.disallowAddToBackStack();
        ft.commit();
        privacyContainer.setVisibility(View.VISIBLE);
        setTitleText(ResourceUtils.getStringById(R.string.sd_licenseInfo));
    }

    @Override
    public void onChange(RemoteController.Change type, Zone context) {
        switch(type) {
            case GC4A_USAGE:
                if (timerHandler != null)
                    timerHandler.cancel(0);
                usageItem.setChecked(sideDrawerFrame.getHost().getTunerControl().isUsageAllowed());
                break;
            case GC4A_VERSION:
                versionItem.setVersion(sideDrawerFrame.getHost().getTunerControl().getVersion());
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        timerHandler = new TimerScheduler(new Handler(), 1);
        setupLinks();
        // The container must be found before showPrivacyPolicy runs, because that method makes it
        // visible.
        privacyContainer = (FrameLayout) findViewById(R.id.gc4a_privacy_policy);
        privacyContainer.setVisibility(View.INVISIBLE);

        boolean needPPShowing = false;

        // For example: if the device supports the policy, the active provider is COMPLETE and no
        // finish is pending, the overlay is skipped. Any other provider flag, or a pending finish,
        // shows it. Without device support it is never shown.
        if(sideDrawerFrame.getHost().getDeviceInfo().supportsPrivacyPolicy()) {
            final PrivacyConsent.ProviderFlag basicFlag = sideDrawerFrame.getHost().getInfoControl().getActiveProvider();
            if(basicFlag != PrivacyConsent.ProviderFlag.COMPLETE || sideDrawerFrame.getHost().getInfoControl().isFinishPending()) {
                needPPShowing = true;
            }
        }

        if(needPPShowing)
            showPrivacyPolicy();

    }

    /**
     * When toSetting is true, removes the fragment with a fade if one is present, hides the
     * container and restores the screen title. When it is false, the screen is left through
     * onBackPressed.
     */
    public void onPrivacyPolicyClosed(boolean toSetting) {
        if (toSetting) {
            if (privacyFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(privacyFragment);
                ft.disallowAddToBackStack();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
                privacyFragment = null;
            }
            privacyContainer.setVisibility(View.INVISIBLE);
            setTitleText(ResourceUtils.getStringById(R.string.stg_googleCast));
        } else
            onBackPressed();
    }

    /**
     * Cancels every timer and unregisters the listener added in onLoadContent, so no change
     * callbacks reach a paused screen.
     */
    @Override
    public void onPause() {

        if (timerHandler != null)
            timerHandler.cancelAll();

        if (sideDrawerFrame != null)
            sideDrawerFrame.getHost().removeListener(this);

        super.onPause();
    }

    @Override
    final protected ToolbarActivity.NavigationMode getNavigationMode() {
        return ToolbarActivity.NavigationMode.CLOSE;
    }

    @Override
    final protected int getLayoutId() {
        return R.layout.activity_settings_google_cast_setting;
    }

    @Override
    final protected String getTitleText() {
        return ResourceUtils.getStringById(R.string.stg_googleCast);
    }

    @Override
    protected void onLoadContent() {

        attachContainer((FrameLayout) findViewById(R.id.root_frame));

        sideDrawerFrame.getHost().addListener(this);

        // tracking.
        AnalyticsTracker.getInstance().trackScreen(
                this,
                "GoogleCastSetting"
        );
    }

    /**
     * A read-only row. The label is captured in bindView, and setVersion changes nothing until
     * that has happened.
     */
    class VersionItem implements MenuItem {

        private TextView label;
        private String version;

        VersionItem(String version) {
            this.version = version;
        }

        @Override
        public void bindView(int position, View view) {
            label = (TextView) view.findViewById(R.id.data_label);
            label.setText(version);
            // Disabling the view and returning false from isEnabled together keep the row from
            // reacting to taps.
            view.setEnabled(false);
        }

        void setVersion(String version) {
            if(label != null) {
                this.version = version;
                label.setText(version);
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_settings_detail_version_cell;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }
    }

}
