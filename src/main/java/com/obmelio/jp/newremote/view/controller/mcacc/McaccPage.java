/*
 * Base class for the pages of the calibration screen. It holds the session, the calibration data
 * taken from it at construction, weak references to the activity and the parent controller, and
 * palettes that cycle through color resources. createView inflates whatever layout the subclass
 * returns from getLayoutId. onPageHidden and onRefresh are empty hooks that subclasses override.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.view.View;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.mcacc.CalibrationData;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public abstract class McaccPage extends InflatedPanel {

    /**
     * Each getter wraps its index by repeated subtraction of the palette length. For example,
     * fixedColors has 6 entries, so index 7 gives entry 1.
     */
    private static final int[] seriesColors = {
            R.color.C068,
            R.color.C069, R.color.C070, R.color.C071,
            R.color.C072, R.color.C073, R.color.C074,
            R.color.C075, R.color.C076, R.color.C077,
            R.color.C078 };

    private static final int[] altSeriesColors = {
            R.color.C068,
            R.color.C069, R.color.C070, R.color.C071,
            R.color.C072, R.color.C073, R.color.C074,
            R.color.C075, R.color.C076, R.color.C077,
            R.color.C078 };

    private static final int[] fixedColors = {
            R.color.C068,
            R.color.C070, R.color.C071, R.color.C072, R.color.C073,
            R.color.C074 };

    protected final AudioSettings remoteSession;
    protected WeakReference<androidx.fragment.app.FragmentActivity> activityRef;
    protected WeakReference<McaccSettingsController> parentRef;
    protected final CalibrationData channelSettings;

    McaccPage(WeakReference<androidx.fragment.app.FragmentActivity> activityRef, McaccSettingsController parentPage, AudioSettings remoteSession) {
        // The activity must still be alive at construction. The panel is built on its application
        // context.
        super(activityRef.get().getApplicationContext());
        this.remoteSession = remoteSession;
        // The calibration object is fetched from the session once, here, and kept in a final
        // field.
        this.channelSettings = remoteSession.getSpeakerCorrection();
        this.activityRef = activityRef;
        this.parentRef = new WeakReference<>(parentPage);
    }

    int getSeriesColor(int index) {
        while (index >= seriesColors.length) {
            index -= seriesColors.length;
        }
        return ResourceUtils.getColor2(seriesColors[index]);
    }

    int getAltSeriesColor(int index) {
        while (index >= altSeriesColors.length) {
            index -= altSeriesColors.length;
        }
        return ResourceUtils.getColor2(altSeriesColors[index]);
    }

    int getFixedColor(int index) {
        while (index >= fixedColors.length) {
            index -= fixedColors.length;
        }
        return ResourceUtils.getColor2(fixedColors[index]);
    }

    @Override
    public View createView() {
        return inflateLayout(getLayoutId());
    }

    protected void onPageHidden() {
    }

    public abstract int getLayoutId();

    /**
     * Returns the parent's recorded page width. It returns null when the parent is gone or
     * rememberPageWidth has not yet stored a width.
     */
    Integer getParentPageLevel() {
        if (this.parentRef != null && this.parentRef.get() != null) {
            return this.parentRef.get().pageWidth;
        }
        return null;
    }

    public void onRefresh() {
    }
}
