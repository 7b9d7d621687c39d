/*
 * Side-drawer menu action that, when run, opens the controller screen in its audio-setting mode
 * for the zone held by the drawer fragment.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;

class AudioSettingAction implements SideDrawerFragment.MenuItem.Action {
    final SideDrawerFragment fragment;

    AudioSettingAction(SideDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Navigator.open(fragment.getActivity(), ControllerActivity.ControlType.AUDIOSETTING, fragment.zone);
    }
}
