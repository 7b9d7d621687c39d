/*
 * Gives the slide bar its value text through the slider's formatVolumeText and its unit flag from
 * host device info; createView installs it for every mode except GROUP_MASTER.
 */
package com.obmelio.jp.newremote.view.main.volume;

import com.obmelio.jp.newremote.view.widget.VolumeSlideBar;

class SlideBarValueFormatter implements VolumeSlideBar.ValueFormatter {
    final VolumeSliderView slider;

    SlideBarValueFormatter(VolumeSliderView volumeSliderView) {
        this.slider = volumeSliderView;
    }

    @Override
    public String formatValue(int value) {
        return slider.formatVolumeText(slider.device, value);
    }

    @Override
    public boolean showsUnit() {
        return slider.device.getHost().getDeviceInfo().showsVolumeUnit();
    }
}
