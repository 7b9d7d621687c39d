/*
 * Side-drawer menu action that, when the fragment has an activity, builds a sleep-timer popup from
 * the zone host's sleep timer. It shows the popup through the main activity with a callback that
 * does nothing.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.view.popup.SleepTimerPopup;

class SleepTimerAction implements SideDrawerFragment.MenuItem.Action {
    final SideDrawerFragment fragment;

    SleepTimerAction(SideDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            SleepTimerPopup popup = new SleepTimerPopup(fragment.getActivity(), fragment.zone.getHost().getSleepTimer());
            ((MainActivity) fragment.getActivity()).showPopup(null, popup, new NoOpAction(this));
        }
    }
}
