/*
 * Shows the short OBMELIO policy for the active zone only and closes the flow once that zone no
 * longer needs it. onAppReady picks the active device, registers this fragment for zone and
 * selector events, and checks at once. Power-off, selector changes and screen changes then
 * retrigger the check. The advanced flag makes closeFlow(false) run at most once per onAppReady,
 * and onPause unregisters the listeners.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.PrivacyConsent.ProviderFlag;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.control.NetUsbList;

import java.util.Arrays;

/**
 * Like PrivacyPolicyAgreeFragment, but only applied to the active Zone.
 */
public class SingleZonePrivacyFragment extends PrivacyPolicyAgreeFragment implements Zone.Listener, MediaQueue.NetUsbListener {

    Zone zone;
    /**
     * Used instead of the inherited listener, so accepting applies the flag without re-running
     * showContent.
     */
    private FlowListener zoneListener = new PrivacyPolicyZoneListener(this);

    /**
     * Reset in onAppReady and set by the first advance, so later events do not close the flow
     * again.
     */
    boolean advanced = false;
    private void advance() {
        if (!advanced) {
            advanced = true;
            closeFlow(false);
        }
    }
    private void maybeAdvance() {
        // Only a powered-on zone with a network zone, on a POPUP or CUSTOM_POPUP screen that has a
        // custom popup, waits; every other case advances at once.
        if (zone.isPowerOn() && zone.getHost().hasNetworkZone()) {
            switch (zone.getSelectorInfo().getScreen()) {
                case POPUP:
                case CUSTOM_POPUP:
                    if (zone.getSelectorInfo().getCustomPopup() != null) {
                        return; // delay until popup is closed
                    }
                    break;
            }
        }

        advance();

    }

    @Override
    public void onPause() {
        if (zone != null) {
            zone.removeListener(this);
            zone.getSelectorInfo().removeListener(this);
        }

        super.onPause();
    }

    @Override
    public void onReady(Zone zone) {
    }

    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        // Power turning on and all other change types are ignored; power off or any selector
        // change advances.
        switch (change) {
            case POWER:
                if (zone.isPowerOn()) {
                    return;
                }
                break;
            case SELECTOR:
                break;
            default:
                return;
        }
        advance();
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo2 info1, DeviceInfo2 info2) {

    }

    @Override
    public void onCellChanged(CellModel cell) {

    }

    @Override
    public void onListChanged(NetUsbList list) {

    }

    @Override
    public void onScreenChanged(MediaQueue.NetUsbScreen screen, MediaQueue.NetUsbChangeType change) {
        // Wait to advance if Net Service menu screen is not yet loaded
        maybeAdvance();
    }

    @Override
    public void onStorageChanged(MediaQueue.NetUsbStorageType type) {

    }

    @Override
    public void onMessage(String state, String errorCode) {

    }

    @Override
    public void onAppReady() {
        // pick chosen zone
        advanced = false;
        // Both listeners are registered before maybeAdvance runs, and onPause removes both.
        zone = DeviceManager.getInstance().getActiveDevice();
        zone.addListener(this);
        zone.getSelectorInfo().addListener(this);
        maybeAdvance();

        super.onAppReady();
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
            // Rebuilt whenever no view exists or its OBMELIO step differs from flowStep. Whatever
            // flowStep holds, the result is the same short page for this one zone.
            setCurrentView(new ObmelioBasicPolicyView(getActivity(), Arrays.asList(zone), zoneListener));
        }
    }

    @Override
    protected ProviderFlag getInitialFlag() {
        // Fixed at OBMELIO, so the page is shown even if the zone already has that flag.
        return ProviderFlag.OBMELIO;
    }
}
