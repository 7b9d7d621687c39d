/*
 * Abstract base for one zone's row in the volume popup. It holds the zone and declares the hooks
 * that the popup and slide listeners call: volume and range queries, active state, icon, slide
 * events and show/hide. Optional hooks such as setExtra, setSlideListener and setMuteState do
 * nothing by default, so subclasses override only what they use. It also formats raw volume values
 * for display.
 */
package com.obmelio.jp.newremote.view.main.volume;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.jp.newremote.view.widget.VolumeSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

public abstract class VolumeItemView extends InflatedPanel {

    protected final Zone device;

    public VolumeItemView(Context context, Zone device) {
        super(context);
        this.device = device;
    }

    abstract public float getVolume();

    public float getDefaultValue() {
        return 0.0f;
    }

    abstract public float getMaxValue();

    abstract public void setActive(boolean z);

    abstract public void setIcon(Drawable icon);

    public void setExtra(Object extra) {
        /* no-op */
    }

    public void setSlideListener(VolumeSlideBar.SlideBarListener listener) {
        /* no-op */
    }

    public boolean isVolumeLocked() {
        return false;
    }

    public void setMuteState(boolean isMuted) {
        /* no-op */
    }

    abstract public void refreshState();

    abstract public void onSlideStart(float volume);

    abstract public void onSlideMove(float volume);

    abstract public void onSlideEnd();

    abstract public void hide();

    abstract public void show();

    /**
     * Distinct from the onDetached(View) overload that subclasses such as GroupVolumeView
     * override; the base does nothing here.
     */
    public void onDetached() {
        /* no-op */
    }

    /**
     * Formats a raw volume value for the zone. Absolute-volume hosts show dB as -82 + v/2, so 100
     * gives -32.0 and 164 gives 0.0, with the minimum shown as minus infinity. Otherwise the
     * minimum and maximum map to string resources and are checked before zero. Other values are
     * halved for HALF_DB steps (-5 gives -2.5) or shown as integers. The sign is written by hand
     * around the absolute value, and Locale.getDefault() may use a comma as the decimal mark.
     */
    String formatVolumeText(Zone device, int volumeIn) {
        DeviceGroupInfo info = device.getZoneInfo();
        if (device.getHost().getDeviceInfo().isAbsoluteVolume()) {
            if (volumeIn == info.getMinVolume()) {
                return "-\u221e ";
            }
            float dB = -82.0f + volumeIn / 2.0f;
            return String.format(Locale.getDefault(), "%.1f", dB);
        } else if (volumeIn == info.getMinVolume()) {
            return ResourceUtils.getStringById(R.string.volumeMin);
        } else {
            if (volumeIn == info.getMaxVolume()) {
                return ResourceUtils.getStringById(R.string.volumeMax);
            }
            if (info.getVolumeStep() == DeviceGroupInfo.VolumeStep.HALF_DB) {
                if (volumeIn == 0) {
                    return "0.0";
                }
                if (volumeIn > 0) {
                    return String.format(Locale.getDefault(), "%.1f", volumeIn / 2.0f);
                }
                return String.format(Locale.getDefault(), "-%.1f", -volumeIn / 2.0f);
            } else if (volumeIn == 0) {
                return "0";
            } else {
                if (volumeIn > 0) {
                    return String.format(Locale.getDefault(), "%d", volumeIn);
                }
                return String.format(Locale.getDefault(), "-%d", -volumeIn);
            }
        }
    }

    public final Zone getDevice() {
        return this.device;
    }

    /**
     * VolumePopupView builds every row as GROUP_SLAVES; GroupVolumeView reads the mode to pick
     * title, background and separator.
     */
    public enum VolumeMode {
        SINGLE,
        GROUP_MASTER,
        GROUP_SLAVES
    }
}
