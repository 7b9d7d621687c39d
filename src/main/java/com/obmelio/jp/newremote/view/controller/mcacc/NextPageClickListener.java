/*
 * Moves the McaccPicker's pager forward one page with animation. On the last page it re-selects
 * that same page instead of moving past the adapter's count.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final McaccPicker pager;

    NextPageClickListener(McaccPicker pager) {
        this.pager = pager;
    }

    public void onClick(View v) {
        int currentItem = pager.pager.getCurrentItem();
        if (currentItem < pager.adapter.getCount() - 1) {
            currentItem++;
        }

        pager.pager.setCurrentItem(currentItem, true);
    }
}
