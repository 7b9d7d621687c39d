/*
 * Side drawer menu action that opens a fixed web address in an app that handles ACTION_VIEW,
 * started through the fragment.
 */
package com.obmelio.jp.newremote.view.main;

import android.content.Intent;
import android.net.Uri;

/**
 * Open web site action.
 */
class OpenWebsiteAction implements SideDrawerFragment.MenuItem.Action {
    final SideDrawerFragment fragment;

    OpenWebsiteAction(SideDrawerFragment fragment) {
        super();
        this. fragment = fragment;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.music-shop.example"));
        // startActivity throws ActivityNotFoundException if no installed app can handle the view
        // intent.
        fragment.startActivity(intent);
    }
}
