/*
 * Adapts ViewPager page-change callbacks to McaccPicker.OnPageSelectedListener. Only the selection
 * event is forwarded, with its position; scroll offsets and scroll-state changes are ignored.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final McaccPicker pager;
    final McaccPicker.OnPageSelectedListener pageListener;

    PageChangeListener(McaccPicker pager, McaccPicker.OnPageSelectedListener listener) {
        this.pager = pager;
        this.pageListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pageListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
