/*
 * Closes the main side drawer when the flick frame reports a flick to the left. Nothing happens
 * once the fragment is detached; its activity must be a MainActivity.
 */
package com.obmelio.jp.newremote.view.main;

import com.obmelio.jp.newremote.view.widget.FlickFrame;

/**
 * Flick view listener to close sidedrawer.
 */
class FlickListener implements FlickFrame.FlickLeftListener {
    /**
     * Access to enclosing class.
     */
    final SideDrawerFragment fragment;

    FlickListener(SideDrawerFragment fragment) {
        super();
        this. fragment = fragment;
    }

    @Override
    public void onFlick() {

        if (fragment.getActivity() != null) {
            ((MainActivity)fragment.getActivity()).hideSideDrawer();
        }
    }
}
