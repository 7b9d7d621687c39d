package com.obmelio.jp.newremote.view.controller.audio;

import com.obmelio.jp.newremote.app.deviceinfo.LevelSetting;
import com.obmelio.jp.newremote.view.widget.SlideBar.SliderFormatter;

class DeviceValueFormatter implements SliderFormatter {
    final ToneControlPanel owner;
    final LevelSetting setting;
    DeviceValueFormatter(ToneControlPanel owner, LevelSetting setting) {
        this.owner = owner;
        this.setting = setting;
    }
    @Override
    public String format(int i) {
        return owner.formatValue(i, setting.getToneType());
    }
}
