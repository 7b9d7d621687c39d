/*
 * Bottom-anchored popup listing one volume row per zone, built from a copy of the zone list and a
 * primary view whose zone is treated as the master. createView builds the rows; addDevice and
 * removeDevice then keep the zone list, the row list and the on-screen children in step, and both
 * need createView to have run first. The row type depends on the zone. For slider rows, the master
 * gets a listener that drives the primary view, while other zones get one that filters commits.
 * Show and hide slide the whole popup vertically by its own height.
 */
package com.obmelio.jp.newremote.view.main.volume;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.main.volume.VolumeItemView.VolumeMode;
import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

public class VolumePopupView extends PopupBase {

    private LinearLayout parentFrame;
    private List<VolumeItemView> volumeViews;

    /**
     * Package-visible so the setting callbacks can open the audio-setting screen from it.
     */
    final Activity activity;

    /**
     * Not one of the popup's rows; MasterSlideListener mirrors slider movement into it, and its
     * zone becomes master.
     */
    VolumeItemView primaryView;
    final Zone master;

    private final List<Zone> groups;
    private final Object extraData;

    public VolumePopupView(Activity activity, List<Zone> devices,
                           VolumeItemView primaryView, Object extraData) {
        super(activity);
        this.activity = activity;
        // Copied so later addDevice and removeDevice calls do not change the caller's list.
        this.groups = new ArrayList<>(devices);
        this.master = primaryView.getDevice();
        this.volumeViews = new ArrayList<>();
        this.primaryView = primaryView;
        this.extraData = extraData;
    }

    @Override
    public View createView() {
        View view = inflateLayout(R.layout.layout_popup_volume);
        this.parentFrame = (LinearLayout) view.findViewById(R.id.volume_parent_frame);

        for (Zone device : this.groups) {
            // The master is matched by identity, not equals, both here and in addDevice.
            VolumeItemView deviceView = createVolumeView(device, device == this.master);
            this.parentFrame.addView(deviceView.createView());
            // setIcon runs after the row's createView because rows such as GroupVolumeView need
            // their views to exist. Zones without the features flag get null, which
            // GroupVolumeView shows as an invisible icon.
            deviceView.setIcon(device.getFeatures().isFeatures() ?
                    ResourceUtils.getDrawableCompat(R.drawable.pb_audioadjust) : null);
            this.volumeViews.add(deviceView);
        }

        return view;
    }

    @Override
    public void applyLayoutParams(FrameLayout.LayoutParams params) {
        // Full width and pinned to the bottom center, so translating by the view's height moves it
        // fully past the bottom edge.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void hide() {
        hideAnimated(null);
    }

    @Override
    public void show() {
        showAnimated(null);
    }

    public void hideAnimated(ViewAnimator.FinishListener callback) {
        // Each row gets show() before the popup slides down by its full height;
        // HideAnimationListener then reports the dismissal.
        for (VolumeItemView view : this.volumeViews) {
            view.show();
        }
        View view = getView();
        int height = view.getHeight();
        ViewAnimator.translateYToWithCallback(view, height,
                new HideAnimationListener(this, callback));
    }

    public void showAnimated(ViewAnimator.FinishListener callback) {
        View view = getView();
        // Starts one full height below its place and slides back to 0. The height must already be
        // measured, or the offset is 0 and no slide is seen.
        view.setTranslationY(view.getHeight());
        ViewAnimator.translateYToWithCallback(view, 0,
                new ShowAnimationListener(this, callback));
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals.
     */
    public List<VolumeItemView> getVolumeViews() {
        return this.volumeViews;
    }

    public void addDevice(Zone device) {
        // Zones already present by equals are ignored.
        if (this.groups.contains(device)) {
            return;
        }

        boolean isMaster = (device == this.master);
        VolumeItemView volumeView = createVolumeView(device, isMaster);
        this.groups.add(device);
        this.parentFrame.addView(volumeView.createView());

        volumeView.setIcon(device.getFeatures().isFeatures() ?
                ResourceUtils.getDrawableCompat(R.drawable.pb_audioadjust) : null);

        this.volumeViews.add(volumeView);
    }

    public void removeDevice(Zone device) {
        if (!this.groups.contains(device)) {
            return;
        }

        VolumeItemView deviceVolume = null;

        // Matches rows by zone identity and removes at most one; if none matches, the zone stays
        // in groups.
        for (VolumeItemView volumeView : this.volumeViews) {
            Zone deviceItem = volumeView.getDevice();
            if (deviceItem == device) {
                this.parentFrame.removeView(volumeView.getView());

                this.groups.remove(device);
                deviceVolume = volumeView;
                break;
            }
        }

        if (deviceVolume != null) {
            this.volumeViews.remove(deviceVolume);
        }
    }

    private VolumeItemView createVolumeView(Zone device, boolean isMaster) {
        // Every row is built in GROUP_SLAVES mode; isMaster only decides which slide listener is
        // used.
        VolumeMode viewMode = VolumeMode.GROUP_SLAVES;
        Context context = getContext();
        VolumeItemView volumeView = null;

        // Group zones get a slider row with mute control. Other zones get a VolumeRiView when they
        // have the extra feature and are adjustable, and a GroupVolumeView otherwise.
        if (device.getZoneInfo().isGroup()) {
            volumeView = new VolumeSliderView(context, viewMode, device,
                    new MuteControlListener(this, device));
        } else {
            if (device.hasExtraFeature() && device.getAdjustable()) {
                volumeView = new VolumeRiView(context, viewMode, device,
                        new AudioSettingsListener(this, device));
            } else {
                volumeView = new GroupVolumeView(context, viewMode, device,
                        new VolumeSettingsListener(this, device));
            }
        }

        // Only slider rows take a slide listener and the extra data; the master's slider drives
        // the primary view, while the others use SpotifySlideListener.
        if (volumeView instanceof VolumeSliderView) {
               volumeView.setSlideListener(isMaster ? new MasterSlideListener(this, device) :
                       new SpotifySlideListener(this, device));
               volumeView.setExtra(this.extraData);
        }
        return volumeView;
    }
}
