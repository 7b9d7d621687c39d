/*
 * Side drawer menu action that opens the filter design screen for the fragment's current zone,
 * launched from the fragment's activity.
 */
package com.obmelio.jp.newremote.view.main;

/**
 * Open controller action.
 */
class OpenControllerAction implements SideDrawerFragment.MenuItem.Action {
    final SideDrawerFragment fragment;

    OpenControllerAction(SideDrawerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        com.obmelio.jp.newremote.Navigator.launchFilterDesign(fragment.getActivity(), fragment.zone);
    }
}
