package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.view.popup.SleepTimerPopup;

class SleepTimerAction implements SideDrawerFragment.MenuItem.Action {
    final SideDrawerFragment fragment;

    SleepTimerAction(SideDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.j() != null) {
            SleepTimerPopup popup = new SleepTimerPopup(fragment.j(), fragment.zone.getHost().getSecondaryControl());
            ((MainActivity) fragment.j()).showPopup(null, popup, new NoOpAction(this));
        }
    }
}
