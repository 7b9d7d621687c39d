/*
 * Side drawer menu action that opens the zone detail screen for the fragment's current zone, using
 * the fragment's activity as the launch context.
 */
package com.obmelio.jp.newremote.view.main;

/**
 * Action opening the device detail.
 */
class OpenDeviceDetailAction implements SideDrawerFragment.MenuItem.Action {
    /**
     * fragment reference.
     */
    final SideDrawerFragment fragment;

    OpenDeviceDetailAction(SideDrawerFragment fragment) {
        super();
        this. fragment = fragment;
    }

    @Override
    public void run() {
        com.obmelio.jp.newremote.Navigator.launchZoneDetail(fragment.getActivity(),  fragment.zone);
    }
}
