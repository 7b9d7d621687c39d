package com.obmelio.jp.newremote.view.controller.mcacc;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.f {
    final McaccPicker pager;
    final McaccPicker.OnPageSelectedListener pageListener;

    PageChangeListener(McaccPicker pager, McaccPicker.OnPageSelectedListener listener) {
        this.pager = pager;
        this.pageListener = listener;
    }

    @Override
    public void a(int position, float offset, int offsetPixels) {
    }

    @Override
    public void b(int position) {
        pageListener.onPageSelected(position);
    }

    @Override
    public void a(int state) {
    }
}
