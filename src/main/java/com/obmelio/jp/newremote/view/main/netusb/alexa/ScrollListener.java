package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.widget.AbsListView;

/**
 * When the user scrolls through the list of languages for the Locale
 * Option the virtual keyboard is to be hidden.
 */
class ScrollListener implements AbsListView.OnScrollListener {
    final NameSelectPage owner;

    ScrollListener(NameSelectPage owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Fires on every scroll state change, so the keyboard hides as soon as scrolling starts.
        this.owner.hideKeyboard();
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
