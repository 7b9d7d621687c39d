/*
 * Side drawer menu action that opens a download screen for the fragment's current zone. Which
 * screen it opens depends on the download progress state of the host's multiroom control.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.view.controller.ControllerActivity;

/**
 * Internal menu item to open download menu.
 */
class OpenDownloadAction implements SideDrawerFragment.MenuItem.Action {
    final SideDrawerFragment fragment;

    OpenDownloadAction(SideDrawerFragment fragment) {
        super();
        this. fragment = fragment;
    }

    @Override
    public void run() {
        // A download that is running, suspending, complete or failed opens the execution screen;
        // every other state opens the root download screen.
        switch(fragment.zone.getHost().getMultiroomControl().getDownloadProgress().getState()) {
        case DOWNLOADING:
        case SUSPENDING:
        case COMPLETE:
        case FAIL:
            com.obmelio.jp.newremote.Navigator.open(fragment.getActivity(),
                    ControllerActivity.ControlType.EONKYO_DOWNLOAD_EXE, fragment.zone);
            break;
        default:
            com.obmelio.jp.newremote.Navigator.open(fragment.getActivity(),
                    ControllerActivity.ControlType.EONKYO_DOWNLOAD_ROOT, fragment.zone);
            break;
        }
    }
}
