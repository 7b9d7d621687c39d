/*
 * Side-drawer menu action that, when run, opens the controller screen in its audio-info mode for
 * the zone held by the drawer fragment.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;

class AudioInfoAction implements SideDrawerFragment.MenuItem.Action {
    final SideDrawerFragment fragment;

    @Override
    public void run() {
        Navigator.open(fragment.getActivity(), ControllerActivity.ControlType.AUDIOINFO, fragment.zone);
    }

    AudioInfoAction(SideDrawerFragment fragment) {
        this.fragment = fragment;
    }
}
