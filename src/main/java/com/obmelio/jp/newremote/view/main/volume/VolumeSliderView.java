/*
 * Shows a zone's volume as a draggable VolumeSlideBar with mute and setting buttons, styled by its
 * VolumeMode. The constructor fixes the mode and title. createView inflates the layout, configures
 * the bar from the zone's level and limits, and wires helper listeners that reach back into
 * callback, scheduler and updateMuteIcon. refreshState derives enabled state, drawables and
 * visibility from power and mute; it runs after creation and on zone changes received while
 * attached. Slide events take effect only while powered on and unmuted.
 */
package com.obmelio.jp.newremote.view.main.volume;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.b.group.OutputChannel;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.view.HintOverlayManager;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.VolumeSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

public class VolumeSliderView extends VolumeItemView implements Zone.Listener {


    /**
     * Package-private so the click listeners and formatters can read mute state, the limit and
     * setting clicks through it.
     */
    final Callback callback;
    /**
     * slideListener and lockObject are only stored; createView passes them to the bar, so setting
     * them afterwards does not reach the current bar.
     */
    private VolumeSlideBar.SlideBarListener slideListener;
    private VolumeMode viewMode;
    private String title;
    private VolumeSlideBar slideBar;
    private TextView titleView;
    private ImageView settingButton;
    private View backgroundView;
    private ImageView muteButton;
    private Object lockObject;
    /**
     * Created by the no-argument onDetached and cancelled by onDetached(View).
     */
    private HintOverlayManager.HintGroup hintGroup;
    /**
     * One scheduler per view, shared with MuteClickListener; its Handler is bound to the thread
     * that constructs the view.
     */
    TimerScheduler scheduler;

    /**
     * PARTIAL_MUTE changes only the image and keeps the previous content description; ALL_MUTE_OFF
     * and any other non-null state show the off icon. A null state throws in the enum switch.
     */
    void updateMuteIcon(OutputChannel.MuteState muteState) {
        switch (muteState) {
            case PARTIAL_MUTE:
                muteButton.setImageResource(R.drawable.pb_mute_partial);
                break;
            case ALL_MUTE_ON:
                muteButton.setImageResource(R.drawable.pb_mute_on);
                muteButton.setContentDescription("Mute On");
                break;
            default:
                muteButton.setImageResource(R.drawable.pb_mute_off);
                muteButton.setContentDescription("Mute Off");
                break;
        }
    }

    public interface Callback {
        OutputChannel.MuteState getMuteState();
        void setMuted(boolean mute);
        Float getLimit();
        void onSettingClick();
    }

    /**
     * The title follows the mode: "Volume" for GROUP_MASTER, the zone name for GROUP_SLAVES, empty
     * otherwise.
     */
    public VolumeSliderView(Context context, VolumeMode mode, Zone device, Callback callback) {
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
        this.callback = callback;
        scheduler = new TimerScheduler(new Handler(), 1);
    }

    @Override
    public float getMaxValue() {
        return device.getZoneInfo().getMaxVolume();
    }

    /**
     * The mute and setting buttons stay usable in GROUP_MASTER even when powered off; the bar is
     * enabled only when powered on and unmuted. The current volume level is pushed into the bar on
     * every call.
     */
    @Override
    public void refreshState() {
        boolean powerOn = device.isPowerOn();
        boolean onGroupMaster = viewMode == VolumeMode.GROUP_MASTER;

        muteButton.setEnabled(powerOn || onGroupMaster);
        updateMuteIcon(callback.getMuteState());
        slideBar.setEnabled(powerOn && !device.isMuted());
        slideBar.setReceiveValue(device.getVolumeLevel());
        settingButton.setEnabled(powerOn || onGroupMaster);

        // Disabled alpha is taken from the alpha channel of C005
        float disabledAlpha = (ResourceUtils.getColor2(R.color.C005) >> 24) / 256f;

        // The disabled alpha is the C005 alpha byte over 256, e.g. 0x40 gives 0.25.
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

        // Bar fill states: room-coloured while active, the mute-on drawable when powered but
        // muted, the base drawable when off. Colours come from the master device's room colour.
        if (powerOn && !device.isMuted()) {
            slideBar.setValueDrawable(ResourceUtils.getColoredDrawable(
                    device.getRemoteControl().getMasterDevice().getRoomColor(), "pb_volume_bar"));
        }else {
            slideBar.setValueDrawable(ResourceUtils.getDrawableCompat(powerOn ? R.drawable.pb_volume_bar_mute_on : R.drawable.pb_volume_bar_base));
        }

        slideBar.setValueIndicatorColor(device.getRemoteControl().getMasterDevice().getRoomColor());

        // Only a powered-off SINGLE view hides the bar and mute button; group views stay visible.
        if (!powerOn && viewMode == VolumeMode.SINGLE) {
            slideBar.setVisibility(View.INVISIBLE);
            muteButton.setVisibility(View.INVISIBLE);
        } else {
            slideBar.setVisibility(View.VISIBLE);
            muteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title and C024 background appear only for an active GROUP_MASTER view.
     */
    @Override
    public void setActive(boolean active) {
        if (viewMode == VolumeMode.GROUP_MASTER && active) {
            titleView.setVisibility(View.VISIBLE);
            backgroundView.setBackgroundDrawable(ResourceUtils.getColorDrawable(R.color.C024));
        } else {
            titleView.setVisibility(View.INVISIBLE);
            backgroundView.setBackgroundDrawable(ResourceUtils.getColorDrawable(R.color.clear));
        }
    }

    /**
     * Switches the mode as well as the indicator: true makes the bar a non-interactive
     * GROUP_MASTER bar with no value indicator, false a SINGLE bar with a
     * SingleSlideBarValueFormatter. The plus/minus labels and the background are left unchanged.
     */
    @Override
    public void setMuteState(boolean muteState) {
        if (muteState) {
            viewMode = VolumeMode.GROUP_MASTER;
            title = "Volume";
            titleView.setText(title);
            slideBar.setValueIndicator((VolumeSlideBar.ValueIndicator) null);
        } else {
            viewMode = VolumeMode.SINGLE;
            title = "";
            titleView.setText(title);
            slideBar.setValueIndicator(new SingleSlideBarValueFormatter(this));
        }

        slideBar.setInteractive(!muteState);
    }

    @Override
    public float getVolume() {
        return slideBar.getUiValue();
    }

    @Override
    public float getDefaultValue() {
        return slideBar.getUiValueHw();
    }

    /**
     * Each slide handler is ignored while the zone is off or muted, so slides then never reach the
     * bar.
     */
    @Override
    public void onSlideStart(float value) {
        if (device.isPowerOn() && !device.isMuted()) {
            slideBar.setUiValue(value);
        }
    }

    /**
     * Reports the volume as locked for as long as the user is dragging the bar.
     */
    @Override
    public boolean isVolumeLocked() {
        return slideBar.isDragging();
    }

    @Override
    public void onSlideMove(float value) {
        if (device.isPowerOn() && !device.isMuted()) {
            slideBar.applyRemoteValue(value);
        }
    }

    @Override
    public void onSlideEnd() {
        if (device.isPowerOn() && !device.isMuted()) {
            slideBar.startHoldTimer();
        }
    }

    /**
     * This no-argument overload is separate from onDetached(View). For SINGLE and GROUP_MASTER it
     * schedules the volume-bar tip and keeps it so onDetached(View) can cancel it.
     */
    @Override
    public void onDetached() {
        switch (viewMode) {
            case SINGLE:
            case GROUP_MASTER:
                hintGroup = new HintOverlayManager.HintGroup(new HintOverlayManager.HintEntry(SettingsStore.Tip.tipVolumeBar, slideBar));
                hintGroup.scheduleShow();
                break;
            default:
                // do not show hint
                break;
        }
    }

    /**
     * hide starts external control only while active; show always hides the bar's indicator.
     */
    @Override
    public void hide() {
        if (device.isPowerOn() && !device.isMuted()) {
            slideBar.startExternalControl();
        }
    }

    @Override
    public void show() {
        slideBar.hideIndicator();
    }

    /**
     * Assigns all view fields, so it must precede refreshState and the other setters. The bar is
     * configured from the zone's current level, the callback's limit and the zone's min and max
     * volume.
     */
    @Override
    public View createView() {

        final View view = inflateLayout(R.layout.layout_volume);
        final View plusLabel = view.findViewById(R.id.plus_label);
        final View minusLabel = view.findViewById(R.id.minus_label);
        backgroundView = view;
        titleView = (TextView) view.findViewById(R.id.volume_title);
        titleView.setText(title);
        final View sv = view.findViewById(R.id.separator_view);

        slideBar = (VolumeSlideBar) view.findViewById(R.id.volume_slider);
        slideBar.configure(device.getVolumeLevel(), callback.getLimit(), device.getZoneInfo().getMinVolume(), device.getZoneInfo().getMaxVolume(), 1);
        if (slideListener != null) {
            slideBar.setListener(slideListener);
        }
        if (lockObject != null) {
            slideBar.setLockObject(lockObject);
        }
        // GROUP_MASTER gets a passive bar with no indicator, title or plus/minus labels; other
        // modes get an interactive bar with a SlideBarValueFormatter and visible labels.
        switch (viewMode) {
            case GROUP_MASTER:
                view.setBackgroundDrawable(ResourceUtils.getColorDrawable(R.color.clear));
                titleView.setVisibility(View.INVISIBLE);
                slideBar.setValueIndicator((VolumeSlideBar.ValueIndicator) null);
                slideBar.setInteractive(false);
                plusLabel.setVisibility(View.INVISIBLE);
                minusLabel.setVisibility(View.INVISIBLE);
                break;
            default:
                view.setBackgroundDrawable(ResourceUtils.getColorDrawable(viewMode == VolumeMode.SINGLE ? R.color.clear : R.color.C024));
                titleView.setVisibility(View.VISIBLE);
                slideBar.setValueIndicator(new SlideBarValueFormatter(this));
                slideBar.setInteractive(true);
                plusLabel.setVisibility(View.VISIBLE);
                minusLabel.setVisibility(View.VISIBLE);
                break;
        }
        switch (viewMode) {
            case SINGLE:
            case GROUP_MASTER:
                sv.setVisibility(View.INVISIBLE);
                break;
            default:
                sv.setVisibility(View.VISIBLE);
                break;
        }


        // This uses the zone's own room colour, but refreshState below replaces both the value
        // drawable and the indicator colour with colours from the master device.
        slideBar.setValueDrawable(ResourceUtils.getColoredDrawable(device.getRoomColor(), "pb_volume_bar"));
        slideBar.setValueIndicatorColor(device.getRoomColor());
        // muteButton and settingButton must be assigned before refreshState, which dereferences
        // both.
        muteButton = (ImageView) view.findViewById(R.id.mute_button);
        muteButton.setOnClickListener(new MuteClickListener(this));
        settingButton = (ImageView) view.findViewById(R.id.volume_setting);
        settingButton.setOnClickListener(new SettingClickListener3(this));

        refreshState();
        return view;
    }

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
    protected void onAttached(View view) {
        device.addListener(this);
    }

    /**
     * Cancelling the scheduler stops a pending DelayedRefreshTask from touching the detached view;
     * the pending hint is cancelled too, if one was scheduled.
     */
    @Override
    protected void onDetached(View view) {
        scheduler.cancelAll();
        if (hintGroup != null) {
            hintGroup.cancel();
        }
        device.removeListener(this);
    }

    /**
     * Takes effect only if called before createView, which is where the listener is applied.
     */
    @Override
    public void setSlideListener(VolumeSlideBar.SlideBarListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * Set to external object for locking exclusively
     */
    @Override
    public void setExtra(Object lockObject) {
        this.lockObject = lockObject;
    }

    @Override
    public void onReady(Zone device) {
    }

    /**
     * POWER, VOLUME and ROOM_COLOR refresh the view. MUTE first cancels the pending key-0 refresh
     * from MuteClickListener, because the real state has arrived. Other changes are ignored.
     */
    @Override
    public void onChanged(Zone device, RemoteController.Change delta) {
        switch (delta) {
            case POWER:
            case VOLUME:
            case ROOM_COLOR:
                refreshState();
                break;
            case MUTE:
                scheduler.cancel(0);
                refreshState();
                break;
        }

    }

}
