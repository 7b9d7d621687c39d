/*
 * Volume-popup row for a zone that has no slider of its own: it shows a title, a separator and a
 * setting icon, and routes icon taps to a VolumeSettingListener. createView must run before
 * setIcon, setActive or refreshState, since those touch views it looks up. While attached it
 * listens to the zone and refreshes the icon's enabled state and alpha on power changes. The
 * slide, hide and show hooks do nothing, and getVolume and getMaxValue report 0.
 */
package com.obmelio.jp.newremote.view.main.volume;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

public class GroupVolumeView extends VolumeItemView implements Zone.Listener {

    private final VolumeMode viewMode;

    private final String title;
    private TextView titleView;

    private View backgroundView;

    final VolumeSettingListener settingListener;

    private ImageView settingIcon;

    @Override
    public void setIcon(Drawable icon) {
        // A null icon hides the button but keeps its space, since an INVISIBLE view still takes
        // part in layout.
        if (icon != null) {
            this.settingIcon.setVisibility(View.VISIBLE);
            this.settingIcon.setImageDrawable(icon);
            return;
        }
        this.settingIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * The title is fixed here: GROUP_MASTER rows read "Volume", GROUP_SLAVES rows the zone's name
     * or its default, and SINGLE rows an empty string.
     */
    public GroupVolumeView(Context context, VolumeMode viewMode, Zone device, VolumeSettingListener listener) {
        super(context, device);
        this.viewMode = viewMode;
        String title = "";

        switch (viewMode) {
        case GROUP_MASTER:
            title = "Volume";
            break;
        case GROUP_SLAVES:
            title = device.getNameOrDefault();
            break;
        }

        this.title = title;
        this.settingListener = listener;
    }

    @Override
    public void onReady(Zone device) {
        /* no-op */
    }

    @Override
    public void onChanged(Zone device, RemoteController.Change what) {
        // Only POWER changes matter, because the zone's power state is all refreshState reads.
        switch (what) {
        case POWER:
            refreshState();
            break;
        default:
            break;
        }
    }

    @Override
    public void setActive(boolean active) {
        // Only an active GROUP_MASTER row shows its title on the C024 background; any other mode,
        // or an inactive row, hides the title and clears the background.
        if (this.viewMode != VolumeMode.GROUP_MASTER || !active) {
            this.titleView.setVisibility(View.INVISIBLE);
            this.backgroundView.setBackgroundDrawable(
                    ResourceUtils.getColorDrawable(R.color.clear));
            return;
        }

        this.titleView.setVisibility(View.VISIBLE);
        this.backgroundView.setBackgroundDrawable(
                ResourceUtils.getColorDrawable(R.color.C024));
    }

    @Override
    public void onSlideStart(float volume) {
        /* no-op */
    }

    @Override
    public void onSlideMove(float volume) {
        /* no-op */
    }

    @Override
    public void onSlideEnd() {
        /* no-op */
    }

    @Override
    public float getVolume() {
        return 0;
    }

    @Override
    public float getMaxValue() {
        return 0;
    }

    @Override
    public void hide() {
        /* no-op */
    }

    @Override
    public void show() {
        /* no-op */
    }

    @Override
    protected void onDetached(View view) {
        // Undoes the listener registration made in onAttached.
        this.device.removeListener(this);
    }

    @Override
    public void refreshState() {
        // A powered-off zone disables the icon and dims it; for example, an alpha byte of 0x40
        // gives 64 / 256 = 0.25, while an enabled icon is fully opaque.
        boolean enable = this.device.isPowerOn();
        this.settingIcon.setEnabled(enable);
        // disabled icon takes the alpha byte of the C005 color
        this.settingIcon.setAlpha(this.settingIcon.isEnabled() ?
                1.0f : (ResourceUtils.getColor2(R.color.C005) >> 24) / 256.0f);
    }

    @Override
    protected void onAttached(View view) {
        this.device.addListener(this);
    }

    @Override
    public View createView() {
        View view = inflateLayout(R.layout.layout_volume_non);

        // The inflated root doubles as the background view that setActive recolors.
        this.backgroundView = view;
        this.titleView = (TextView) view.findViewById(R.id.volume_title);
        this.titleView.setText(this.title);

        View separatorView = view.findViewById(R.id.separator_view);

        // Any other mode falls through to the SINGLE branch; only GROUP_SLAVES rows start on the
        // C024 background, and only GROUP_MASTER rows start with the title hidden.
        switch (this.viewMode) {
        default:
        case SINGLE:
            view.setBackgroundDrawable(ResourceUtils.getColorDrawable(R.color.clear));
            this.titleView.setVisibility(View.VISIBLE);
            break;
        case GROUP_MASTER:
            view.setBackgroundDrawable(ResourceUtils.getColorDrawable(R.color.clear));
            this.titleView.setVisibility(View.INVISIBLE);
            break;
        case GROUP_SLAVES:
            view.setBackgroundDrawable(ResourceUtils.getColorDrawable(R.color.C024));
            this.titleView.setVisibility(View.VISIBLE);
        }

        // The separator shows only for GROUP_SLAVES rows.
        switch (this.viewMode) {
        default:
        case SINGLE:
        case GROUP_MASTER:
            separatorView.setVisibility(View.INVISIBLE);
            break;
        case GROUP_SLAVES:
            separatorView.setVisibility(View.VISIBLE);
        }

        this.settingIcon = (ImageView) view.findViewById(R.id.volume_setting);
        this.settingIcon.setOnClickListener(new SettingClickListener(this));

        // Runs once at creation so the icon matches the power state before any POWER change
        // arrives.
        refreshState();

        return view;
    }

    /**
     * Receives taps on the setting icon through SettingClickListener. The listener passed to the
     * constructor must be non-null, since the tap calls it without a check.
     */
    public interface VolumeSettingListener {

        void onSettingClick();
    }
}
