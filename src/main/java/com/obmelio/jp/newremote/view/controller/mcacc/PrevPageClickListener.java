/*
 * Moves the McaccPicker's pager back one page with animation. On page index 0 it re-selects page 0
 * instead of going below it.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
    final McaccPicker pager;

    PrevPageClickListener(McaccPicker pager) {
        this.pager = pager;
    }

    public void onClick(View v) {
        int currentItem = pager.pager.getCurrentItem();
        boolean isIntro = currentItem == 0;
        if (!isIntro) {
            currentItem--;
        }

        pager.pager.setCurrentItem(currentItem, true);
    }
}
