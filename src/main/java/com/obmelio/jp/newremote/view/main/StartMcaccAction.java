/*
 * Side drawer menu action that opens the controller screen in MCACC mode for the fragment's
 * current zone, using the fragment's activity.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.view.controller.ControllerActivity;

/**
 * MCACC action.
 */
class StartMcaccAction implements SideDrawerFragment.MenuItem.Action {
    /**
     * Side drawer object.
     */
    final SideDrawerFragment fragment;

    StartMcaccAction(SideDrawerFragment fragment) {
        super();
        this. fragment = fragment;
    }

    @Override
    public void run() {
        com.obmelio.jp.newremote.Navigator.open(fragment.getActivity(), ControllerActivity.ControlType.MCACC, fragment.zone);
    }
}
