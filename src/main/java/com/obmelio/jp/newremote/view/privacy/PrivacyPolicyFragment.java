/*
 * Drives a multi-step consent flow over the zones in scope: the full OBMELIO policy, SUE, the
 * Google terms, then a completion stage. flowStep starts at the lowest provider step held by any
 * zone. Full-screen views report through stepListener, and popup panels use completionListener or
 * ContentRefreshListener. showContent reads flowStep and picks a full-screen view, a sliding panel
 * over it, or closes the flow; showPanel clears currentView, so the next showContent rebuilds. The
 * zone helpers fan each info-control call out to every zone from collectZones.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.PrivacyConsent.FirmwareYear;
import com.obmelio.jp.newremote.audio.PrivacyConsent.ProviderFlag;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.discovery.InitialSettingsActivity;
import com.obmelio.jp.newremote.view.discovery.PrivacyPolicyActivity;
import com.obmelio.jp.newremote.view.main.MainActivity;
import com.obmelio.jp.newremote.view.settings.GoogleCastSettingActivity;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPolicyFragment extends SetupFlowFragment {

    // Panel shown over the full-screen view; not private so the panel callbacks can reach it.
    InflatedPanel currentPanel;
    // Listener for the full-screen policy views.
    private FlowListener stepListener = new StepAdvanceListener(this);
    // Listener for the popup panel.
    private FlowListener completionListener = new CompletionListener(this);

    /**
     * OBMELIO devices only, used for the model list on the full policy page.
     */
    private List<Zone> getObmelioZones() {
        return collectZones(true);
    }

    // Set flag for every zone under control.
    final void applyFlag(ProviderFlag flag) {
        // Runs over getZones, so on the main screen or the fallback host it touches a single zone.
        for (Zone z : getZones()) {
            z.getHost().getInfoControl().applyProvider(flag, true);
        }
    }

    // Slides the old panel out and the new one in.
    private void showPanel(InflatedPanel panel) {
        // Both offsets come from the container width: the old panel slides from 0 to -width and
        // the new one from +width to 0. With a width of 1080, the new view starts at x 1080.
        int width = container.getWidth();
        int off = -container.getWidth();
        // animate out old subview
        if (currentPanel != null) {
            View toOff = currentPanel.getView();
            // The callback is given the old view so it can act on it when the slide ends;
            // currentPanel is reassigned below without waiting for that.
            ViewAnimator.translateXTo(toOff, off, new SwapViewRemovalCallback(this, toOff));
        }
        // animate in new panels
        if (panel != null) {
            panel.createView();
            final View view = panel.getView();
            view.setX(width);
            container.addView(view);
            // pop up keyboard when showing friendlyNameView
            if (panel instanceof FriendlyNameView) {
                // Only FriendlyNameView gets ShowKeyboardCallback as the animation's end callback;
                // other panels get none.
                ViewAnimator.translateXTo(view, 0, new ShowKeyboardCallback(this, panel));
            } else {
                ViewAnimator.translateXTo(view, 0, null);
            }
        }
        // no longer show full-screen panel.
        currentView = null;
        // currentView was just nulled, so the next showContent call rebuilds a full-screen view or
        // closes the flow, whatever flowStep is.
        currentPanel = panel;
    }

    /**
     * Zones the policy applies to for the current screen.
     */
    private List<Zone> collectZones(boolean onlyObmelio) {
        Zone z;
        List<Zone> zones = new ArrayList<>();
        // On the main screen this is the active device. On the privacy-policy or initial-settings
        // screen it is every FY18 OBMELIO or connectable device, returned early so no single
        // device is added. Any other host falls back to the main device.
        if (isMain()) {
            z = DeviceManager.getInstance().getActiveDevice();
        } else if (isPrivacyPolicy() || isInitialSettings()) {
            zones.addAll(onlyObmelio ? DeviceManager.getInstance().getObmelioDevices(FirmwareYear.FY18)
                    : DeviceManager.getInstance().getConnectableDevices(FirmwareYear.FY18));
            return zones;
        } else {
            z = DeviceManager.getInstance().getMainDevice();
        }
        zones.add(z);
        return zones;
    }


    /**
     * Cancels the info control of every zone.
     */
    private void cancelAll() {
        // Called only from showContent, just before the friendly-name panel opens.
        for (Zone z : getZones()) {
            z.getHost().getInfoControl().clearPolicyDecision();
        }
    }


    /**
     * Set confirmed flags.
     */
    final void commitAll() {
        for (Zone z : getZones()) {
            z.getHost().getInfoControl().markConfigured();
        }
    }

    /**
     * Finds the lowest EULA status among all zones.
     *
     * @return current EULA flag.
     */
    final ProviderFlag getMinimumFlag() {
        // Starts at COMPLETE, so an empty zone list yields COMPLETE and sends showContent to the
        // completion branch. Example: if one zone's provider has value 1 and another's 3, the one
        // with 1 wins, as long as that is below COMPLETE's value.
        ProviderFlag min = ProviderFlag.COMPLETE;
        for (Zone z : getZones()) {
            // The strict comparison keeps the first zone found at the lowest value when several
            // tie.
            if (min.getValue() > z.getHost().getInfoControl().getActiveProvider().getValue())
                min = z.getHost().getInfoControl().getActiveProvider();
        }
        return min;
    }

    /**
     * Returns true if any zone reports as accepted.
     */
    private boolean anyAccepted() {
        // Returns on the first accepting zone; false when there are no zones.
        for (Zone z : getZones()) {
            if (z.getHost().getInfoControl().isPolicyAccepted()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if any zone is still pending.
     */
    private boolean anyPending() {
        // False when there are no zones, so no completion popup is shown then.
        for (Zone z : getZones()) {
            if (z.getHost().getInfoControl().isSendPending()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Initializes the info control of every zone.
     */
    private void initAll() {
        for (Zone z : getZones()) {
            z.getHost().getInfoControl().initPolicyIfNeeded();
        }
    }

    /**
     * Finishes the info control of every zone.
     */
    final void finishAll() {
        for (Zone z : getZones()) {
            z.getHost().getInfoControl().clearSendPending();
        }
    }

    /**
     * Resets the tuner control of every zone.
     */
    final void resetTunerAll() {
        for (Zone z : getZones()) {
            z.getHost().getTunerControl().resetSettings();
        }
    }

    private List<Zone> getZones() {
        return collectZones(false);
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // Both fields are set here rather than read from savedInstanceState, so a recreated
        // fragment restarts at the lowest step any zone still holds.
        super.onViewReady(view, savedInstanceState);

        // no inflated EULA dialog.
        currentPanel = null;

        // setup what EULA stage user is in.
        flowStep = getMinimumFlag();
    }


    void closeFlow(boolean success) {
        if (getActivity() == null) {
            return;
        }
        // Only the Google Cast host receives the success value; the other hosts get the same call
        // either way.
        if (isMain()) {
            ((MainActivity) getActivity()).onOverlayDone();
        } else if (isGoogleCast()) {
            ((GoogleCastSettingActivity) getActivity()).onPrivacyPolicyClosed(success);
        } else if (isInitialSettings()) {
            ((InitialSettingsActivity) getActivity()).dismissSetupFragment();
        } else if (isPrivacyPolicy()) {
            ((PrivacyPolicyActivity) getActivity()).cancelPolicy();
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
            // Only the OBMELIO and SUE cases fill view and reach setCurrentView after the switch;
            // the other cases return after showing their own content.
            PrivacyPolicyView view = null;
            InflatedPanel inPanel = null;
            // new full-screen panel.
            switch (flowStep) {
                // initAll is called before each of the three policy views is built.
                case OBMELIO:      // intro OBMELIO legal
                    initAll();
                    view = new ObmelioFullPolicyView(getActivity(), getObmelioZones(), stepListener);
                    break;
                case SUE:       // hand to SUE dialog.
                    initAll();
                    view = new SuePrivacyPolicyView(getActivity(), stepListener);
                    break;
                case GOOGLE:    // next to GOOG TOS
                    initAll();
                    // Set at once rather than after the switch, since a popup may follow. If it
                    // does, showPanel clears currentView, so the next showContent builds this view
                    // again.
                    setCurrentView(new GooglePrivacyPolicyView(getActivity(), stepListener));
                    // The popup appears only on main, initial-settings or privacy-policy hosts,
                    // and only while some zone has a send pending.
                    if ((isMain() || isInitialSettings() || isPrivacyPolicy()) && anyPending()) {
                        inPanel = new PrivacyPolicyPopup(getActivity(), getZones(),
                                completionListener);
                        showPanel(inPanel);
                    }
                    return;
                default:
                    // With a Google Cast or initial-settings host and at least one accepting zone,
                    // the flow turns to naming the first zone. anyAccepted being true means the
                    // zone list was not empty when checked, so get(0) finds an element.
                    if ((getActivity() instanceof GoogleCastSettingActivity || isInitialSettings()) && anyAccepted()) {
                        if (getActivity() instanceof GoogleCastSettingActivity) {
                            ((GoogleCastSettingActivity) getActivity())
                                    .setTitleText(ResourceUtils.getStringById(R.string.friendlyName));
                        }
                        if (isInitialSettings()) {
                            ((InitialSettingsActivity) getActivity())
                                    .setTitleText(ResourceUtils.getStringById(R.string.friendlyName));
                        }
                        // Decisions on every zone are cleared before the naming panel opens; that
                        // panel reports back through ContentRefreshListener rather than
                        // completionListener.
                        cancelAll();
                        inPanel = new FriendlyNameView(getActivity(), getZones().get(0),
                                new ContentRefreshListener(this));
                        showPanel(inPanel);
                        return;
                    }
                    if (isMain()) {   // EULA is done. show popups if needed.
                        // A pending send keeps the main-screen flow open under the completion
                        // popup; otherwise Google Cast input handling runs before the flow closes.
                        if (anyPending()) {
                            inPanel = new PrivacyPolicyPopup(getActivity(), getZones(),
                                    completionListener);
                            showPanel(inPanel);
                            return;
                        }
                        ((MainActivity) getActivity()).handleGoogleCastInput();
                    }
                    // flow is done
                    closeFlow(true);
                    return;
            }
            // Never given null: only the OBMELIO and SUE cases break out of the switch, and each
            // sets a view.
            setCurrentView(view);
        }
    }

    /**
     * Only an ObmelioFullPolicyView on screen gets the refreshed OBMELIO list; other views are
     * left as they are.
     */
    @Override
    void onDeviceChanged() {
        // refresh the inner zone list
        if (currentView instanceof ObmelioFullPolicyView) {
            ((ObmelioFullPolicyView) currentView).updateZones(getObmelioZones());
        }
    }

}
