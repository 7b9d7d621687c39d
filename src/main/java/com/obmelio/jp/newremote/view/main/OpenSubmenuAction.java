/*
 * Side drawer menu action that opens the group edit screen for the fragment's current zone,
 * launched from the fragment's activity.
 */
package com.obmelio.jp.newremote.view.main;

/**
 * Action opening the submenu.
 */
class OpenSubmenuAction implements SideDrawerFragment.MenuItem.Action {
    final SideDrawerFragment fragment;

    OpenSubmenuAction(SideDrawerFragment fragment) {
        super();
        this. fragment = fragment;
    }

    @Override
    public void run() {
        com.obmelio.jp.newremote.Navigator.launchGroupEdit(fragment.getActivity(), fragment.zone);
    }
}
