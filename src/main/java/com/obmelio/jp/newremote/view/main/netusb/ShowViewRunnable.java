/*
 * Makes the list view's empty label visible when run, and does nothing while that label is still
 * null.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final NetUsbListView fragment;

    ShowViewRunnable(NetUsbListView fragment) {
        this.fragment = fragment;
    }

    @Override public void run() {
        if (fragment.emptyLabel != null)
            fragment.emptyLabel.setVisibility(View.VISIBLE);
    }
}
