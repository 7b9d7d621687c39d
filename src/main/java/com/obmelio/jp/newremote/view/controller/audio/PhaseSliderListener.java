package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.view.widget.SlideBar;

class PhaseSliderListener implements SlideBar.SliderListener {

    final PhaseControlPlusPanel panel;

    PhaseSliderListener(final PhaseControlPlusPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onStartTracking() {
    }

    @Override
    public void onValueChanged(final int value) {
        this.panel.settings.setExtraCount(value);
    }

    @Override
    public void onHelpRequested() {
        this.panel.openDetails();
    }

}
