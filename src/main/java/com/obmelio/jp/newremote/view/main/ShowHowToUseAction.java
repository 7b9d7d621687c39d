/*
 * Side drawer menu action that opens the controller screen in its how-to-use mode for the
 * fragment's current zone, using the fragment's activity.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.view.controller.ControllerActivity;

/**
 * Show how to use action.
 */
class ShowHowToUseAction implements SideDrawerFragment.MenuItem.Action {
    final SideDrawerFragment fragment;

    ShowHowToUseAction(SideDrawerFragment fragment) {
        super();
        this. fragment = fragment;
    }

    @Override
    public void run() {
        com.obmelio.jp.newremote.Navigator.open(fragment.getActivity(),
                ControllerActivity.ControlType.EONKYO_HOW_TO_USE, fragment.zone);
    }
}
