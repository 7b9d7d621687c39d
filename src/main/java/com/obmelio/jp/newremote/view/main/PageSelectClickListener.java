/*
 * Click listener bound to one page index, fixed at construction, that switches the fragment's
 * pager to that page on any click.
 */
package com.obmelio.jp.newremote.view.main;

import android.view.View;

class PageSelectClickListener implements View.OnClickListener {
    final SelectorFragment pager;
    final int page;

    PageSelectClickListener(SelectorFragment fragment, int page) {
        this.pager = fragment;
        this.page=page;
    }

    @Override
    public void onClick(View v) {
        pager.pager.setCurrentItem(page);
    }
}
