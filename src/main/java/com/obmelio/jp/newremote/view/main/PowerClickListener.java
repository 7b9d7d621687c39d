/*
 * Handles the side drawer power button. It first closes the drawer; when the zone is off, it turns
 * it on directly. When the zone is on, NetStandbyHelper picks the standby action: two actions show
 * a confirmation whose callback powers off, and any other state powers off at once.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;

import com.obmelio.jp.newremote.view.popup.NetStandbyHelper;

/**
 * Power button listener.
 */
class PowerClickListener implements View.OnClickListener {

    /**
     * Side drawer object.
     */
    final SideDrawerFragment fragment;

    PowerClickListener(SideDrawerFragment fragment) {
        super();
        this. fragment = fragment;
    }

    @Override
    public void onClick(final View unused) {
        if (fragment.getActivity() != null) {
            ((MainActivity)fragment.getActivity()).hideSideDrawer();
        }
        final boolean powerOn = fragment.isPowerOn();
        if (powerOn) { // currently on
            // The helper is created lazily and kept on the fragment, so later presses reuse the
            // same instance.
            NetStandbyHelper.StandbyAction state = NetStandbyHelper.stateOf(fragment.zone);

            switch (state) {
            case SEND_NSBON:
                if (fragment.presenter == null) {
                    fragment.presenter = new NetStandbyHelper();
                }
                // Returns early: the power-off happens only if the user confirms, through
                // PowerSendCallback.
                fragment.presenter.confirm(fragment.getActivity(), fragment.zone, new PowerSendCallback(this));
                return;
            case FORCE_OFF:
                if (fragment.presenter == null) {
                    fragment.presenter = new NetStandbyHelper();
                }
                fragment.presenter.showConfirm(fragment.getActivity(), new PowerForceOffCallback(this));
                return;
            default:
                // continue
            }
        }
        // Reached when the zone was off, turning it on, or when it was on and no confirmation
        // applied, turning it off.
        fragment.setPower(!powerOn);
    }
}
