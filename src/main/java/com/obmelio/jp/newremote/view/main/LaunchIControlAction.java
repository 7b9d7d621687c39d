/*
 * Side drawer menu action that asks the fragment to launch another installed app, identified by a
 * fixed package name.
 */
package com.obmelio.jp.newremote.view.main;

/**
 * Action launching the companion control app.
 */
class LaunchIControlAction implements SideDrawerFragment.MenuItem.Action {
    final SideDrawerFragment fragment;

    LaunchIControlAction(SideDrawerFragment fragment) {
        super();
        this. fragment = fragment;
    }

    @Override
    public void run() {
        fragment.launchApp("jp.selvedex.avsoft.android.icontrolav2014");
    }
}
