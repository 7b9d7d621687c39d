/*
 * Shows a zone's volume as mute, volume-down and volume-up buttons plus a setting button, with no
 * slider, so getVolume and getMaxValue return 0 and the slide callbacks do nothing. The
 * constructor fixes the mode and title. createView inflates the layout and wires the click
 * listeners. The other view methods then restyle those views, so they need createView to have run
 * first or they dereference null fields. While attached it listens to the zone and restyles only
 * on POWER changes.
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
import com.obmelio.jp.newremote.audio.commands.CapCommands;
import com.obmelio.pioneer.pioneerremote.R;

public class VolumeRiView extends VolumeItemView implements Zone.Listener {
    final Callback callback;
    private VolumeMode viewMode;
    private String title;
    private TextView titleView;
    private ImageView settingButton;
    private View rootView;
    private ImageView muteButton;
    private ImageView volumeUpButton;
    private ImageView volumeDownButton;
    CapCommands commands;
    private TextView subTitleView;

    public interface Callback {
        void onSettingClick();
    }

    /**
     * The title follows the mode: "Volume" for GROUP_MASTER, the zone's name for GROUP_SLAVES, and
     * empty for any other mode.
     */
    public VolumeRiView(Context context, VolumeMode mode, Zone device, Callback callback) {
        super(context, device);
        viewMode = mode;
        switch (mode) {
            case GROUP_MASTER:
                title = "Volume";
                break;
            case GROUP_SLAVES:
                title = device.getNameOrDefault();
                break;
            default:
                title = "";
        }
        this.commands = CapCommands.create(device);
        this.callback = callback;
    }

    /**
     * Shared by createView and setMuteState; the setting button and title are left out, so they
     * keep their own visibility.
     */
    private void setControlsVisibility(int visibility) {
        muteButton.setVisibility(visibility);
        volumeDownButton.setVisibility(visibility);
        volumeUpButton.setVisibility(visibility);
        subTitleView.setVisibility(visibility);
    }

    @Override
    public float getMaxValue() {
        return 0;
    }

    /**
     * Enables the four buttons only while the zone is powered on, then sets each one's alpha from
     * the result.
     */
    @Override
    public void refreshState() {
        boolean powerOn = device.isPowerOn();

        muteButton.setEnabled(powerOn);
        settingButton.setEnabled(powerOn);
        volumeDownButton.setEnabled(powerOn);
        volumeUpButton.setEnabled(powerOn);

        // Disabled alpha is taken from the alpha channel of C005
        float disabledAlpha = (ResourceUtils.getColor2(R.color.C005) >> 24) / 256f;

        // Disabled buttons take the alpha byte of C005 over 256; for example, an alpha byte of
        // 0x40 (64) gives 64 / 256 = 0.25. Enabled buttons get full opacity.
        if (settingButton.isEnabled()) {
            settingButton.setAlpha(1.0f);
        } else {
            settingButton.setAlpha(disabledAlpha);
        }

        if (muteButton.isEnabled()) {
            muteButton.setAlpha(1.0f);
        } else {
            muteButton.setAlpha(disabledAlpha);
        }

        if (volumeDownButton.isEnabled()) {
            volumeDownButton.setAlpha(1.0f);
        } else {
            volumeDownButton.setAlpha(disabledAlpha);
        }

        if (volumeUpButton.isEnabled()) {
            volumeUpButton.setAlpha(1.0f);
        } else {
            volumeUpButton.setAlpha(disabledAlpha);
        }

    }

    /**
     * Only an active GROUP_MASTER view shows its title on a C024 background; every other
     * combination hides the title and clears the background.
     */
    @Override
    public void setActive(boolean active) {
        if (viewMode == VolumeMode.GROUP_MASTER && active) {
            titleView.setVisibility(View.VISIBLE);
            rootView.setBackgroundDrawable(ResourceUtils.getColorDrawable(R.color.C024));
        } else {
            titleView.setVisibility(View.INVISIBLE);
            rootView.setBackgroundDrawable(ResourceUtils.getColorDrawable(R.color.clear));
        }
    }

    /**
     * Despite the name, this switches the mode: true turns the row into a GROUP_MASTER header
     * titled "Volume" with the controls hidden, false into an untitled SINGLE row with them shown.
     * Background and separator are left as they are.
     */
    @Override
    public void setMuteState(boolean muteState) {
        if (muteState) {
            viewMode = VolumeMode.GROUP_MASTER;
            title = "Volume";
            titleView.setText(title);
            setControlsVisibility(View.INVISIBLE);
        } else {
            viewMode = VolumeMode.SINGLE;
            title = "";
            titleView.setText(title);
            setControlsVisibility(View.VISIBLE);
        }
    }

    @Override
    public float getVolume() {
        return 0;
    }

    @Override
    public void onSlideStart(float value) {

    }

    @Override
    public void onSlideMove(float value) {

    }

    @Override
    public void onSlideEnd() {
    }

    /**
     * Every view field is assigned here, so this must run before refreshState, setActive,
     * setMuteState or setIcon.
     */
    @Override
    public View createView() {
        final View view = inflateLayout(R.layout.layout_volume_ri);
        rootView = view;
        titleView = (TextView) view.findViewById(R.id.volume_title);
        titleView.setText(title);
        subTitleView = (TextView) view.findViewById(R.id.volume_sub_title);

        final View sv = view.findViewById(R.id.separator_view);

        muteButton = (ImageView) view.findViewById(R.id.mute_button);
        muteButton.setOnClickListener(new RiMuteClickListener(this));
        volumeDownButton = (ImageView) view.findViewById(R.id.volume_down_button);
        volumeDownButton.setOnClickListener(new RiVolumeDownClickListener(this));
        volumeUpButton = (ImageView) view.findViewById(R.id.volume_up_button);
        volumeUpButton.setOnClickListener(new RiVolumeUpClickListener(this));
        // GROUP_MASTER starts with the title and controls hidden; other modes show them, on a
        // clear background for SINGLE and C024 otherwise.
        switch (viewMode) {
            case GROUP_MASTER:
                view.setBackgroundDrawable(ResourceUtils.getColorDrawable(R.color.clear));
                titleView.setVisibility(View.INVISIBLE);
                setControlsVisibility(View.INVISIBLE);
                break;
            default:
                view.setBackgroundDrawable(ResourceUtils.getColorDrawable(viewMode == VolumeMode.SINGLE ? R.color.clear : R.color.C024));
                titleView.setVisibility(View.VISIBLE);
                setControlsVisibility(View.VISIBLE);
                break;
        }
        // The separator shows only for modes other than SINGLE and GROUP_MASTER, such as
        // GROUP_SLAVES rows.
        switch (viewMode) {
            case SINGLE:
            case GROUP_MASTER:
                sv.setVisibility(View.INVISIBLE);
                break;
            default:
                sv.setVisibility(View.VISIBLE);
                break;
        }

        // settingButton must be assigned before refreshState below, which enables it and sets its
        // alpha.
        settingButton = (ImageView) view.findViewById(R.id.volume_setting);
        settingButton.setOnClickListener(new SettingClickListener2(this));
        refreshState();
        return view;
    }

    /**
     * A null drawable hides the setting button with INVISIBLE, so it still keeps its space in the
     * layout.
     */
    @Override
    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            settingButton.setVisibility(View.VISIBLE);
            settingButton.setImageDrawable(drawable);
        } else {
            settingButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {

    }

    /**
     * The zone listener is registered only between attach and detach, so onChanged cannot reach a
     * detached view.
     */
    @Override
    protected void onAttached(View view) {
        device.addListener(this);
    }

    @Override
    protected void onDetached(View view) {
        device.removeListener(this);
    }

    @Override
    public void onReady(Zone device) {

    }

    /**
     * Only POWER triggers refreshState; VOLUME, MUTE and any other change are ignored, because
     * this view shows neither level nor mute icon.
     */
    @Override
    public void onChanged(Zone device, RemoteController.Change delta) {
        switch (delta) {
            case POWER:
                refreshState();
                break;
            case VOLUME:
                break;
            case MUTE:
                break;
        }

    }

}
