/*
 * Runs a one-step consent flow in which the user accepts only the short OBMELIO policy.
 * onViewReady sets flowStep to OBMELIO while any zone lacks that provider flag, else COMPLETE.
 * showContent then either shows ObmelioBasicPolicyView or ends the flow. The shared listener
 * applies the accepted flag to every zone, sets flowStep to COMPLETE and calls showContent again,
 * which reaches closeFlow(true).
 */
package com.obmelio.jp.newremote.view.privacy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.PrivacyConsent.FirmwareYear;
import com.obmelio.jp.newremote.audio.PrivacyConsent.ProviderFlag;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.discovery.InitialSettingsActivity;
import com.obmelio.jp.newremote.view.discovery.PrivacyPolicyActivity;
import com.obmelio.jp.newremote.view.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Legal screen.
 */
public class PrivacyPolicyAgreeFragment extends SetupFlowFragment {


    /**
     * Created with this fragment and handed to each policy view; its callbacks drive applyFlag,
     * flowStep and closeFlow.
     */
    private FlowListener listener = new PrivacyPolicyAgreeListener(this);

    /**
     * On the main screen this is just the active device. On the privacy-policy or initial-settings
     * screen it is all FY19 OBMELIO devices when onlyObmelio is set, else all FY19 connectable
     * ones. Any other host yields an empty list.
     */
    private List<Zone> collectZones(boolean onlyObmelio) {
        Zone z;
        List<Zone> zones = new ArrayList<Zone>();
        if (isMain()) {
            z = DeviceManager.getInstance().getActiveDevice();
            zones.add(z);
        } else if (isPrivacyPolicy() || isInitialSettings()) {
            List<Zone> FY19List = onlyObmelio ? DeviceManager.getInstance()
                    .getObmelioDevices(FirmwareYear.FY19) : DeviceManager
                    .getInstance().getConnectableDevices(FirmwareYear.FY19);

            zones.addAll(FY19List);
        }

        return zones;
    }

    private List<Zone> getZones() {
        return collectZones(false);
    }

    private List<Zone> getObmelioZones() {
        return collectZones(true);
    }

    /**
     * Set confirmed flags.
     */
    protected void applyFlag(ProviderFlag flag) {
        // Applies to the connectable set, not the OBMELIO-only set listed on the page.
        for (Zone z : getZones()) {
            z.getHost().getInfoControl().applyProvider(flag, true);
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);

        // setup what EULA stage user is in.
        flowStep = getInitialFlag();
    }

    void closeFlow(boolean success) {
        if (getActivity() == null) {
            return;
        }

        // Each host activity gets its own callback; a host of none of the three types gets no
        // call.
        if (isMain()) {
            ((MainActivity) getActivity()).onOverlayCancel();
        } else if (isInitialSettings()) {
            ((InitialSettingsActivity) getActivity()).onSetupFinished(success);
        } else if (isPrivacyPolicy()) {
            ((PrivacyPolicyActivity) getActivity()).onPolicyResult(success);
        }
    }

    @Override
    void showContent() {
        if (getActivity() == null) {
            return;
        }
        // hide the soft keyboard.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(container.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // changing full-screen panel.
        if (currentView == null || currentView.getStep() != flowStep) {
            // new full-screen panel.
            if (flowStep == ProviderFlag.OBMELIO) {
                // Built only when the step changes or no view exists, so repeated calls keep the
                // current page.
                setCurrentView(new ObmelioBasicPolicyView(getActivity(), getObmelioZones(), listener));
            } else {
                // Any step other than OBMELIO, which is COMPLETE after onStep, ends the flow as a
                // success.
                if (isMain()) {
                    ((MainActivity) getActivity()).handleInputIndex();
                }
                // flow is done
                closeFlow(true);
            }
        }
    }

    @Override
    void onDeviceChanged() {
        // refresh the inner zone list
        if (currentView instanceof ObmelioFullPolicyView) {
            ((ObmelioFullPolicyView) currentView).updateZones(getObmelioZones());
        }
    }

    /**
     * Returns OBMELIO if any zone lacks the OBMELIO flag, else COMPLETE.
     *
     * @return current EULA flag.
     */
    protected ProviderFlag getInitialFlag() {
        // Stops at the first zone without the flag. With no zones the loop never runs and COMPLETE
        // is returned, so showContent closes the flow at once.
        for (Zone z : getZones()) {
            if (!z.getHost().getInfoControl().isProviderEnabled(ProviderFlag.OBMELIO))
                return ProviderFlag.OBMELIO;
        }
        return ProviderFlag.COMPLETE;
    }

}
