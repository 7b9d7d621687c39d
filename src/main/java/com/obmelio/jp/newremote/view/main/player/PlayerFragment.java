/*
 * Renders the full-screen player page for the device that DeviceManager reports as active, and
 * keeps it in step with that zone, its playback manager and its enabled group members. onAppReady
 * wires everything in order: it loads the zone and members, builds the header, rebuilds the master
 * volume bar and its popup, then picks the playback panel in refreshPlayerView and registers
 * listeners, which onDestroyView removes again. Zone and playback callbacks redraw the header,
 * panel or volume widgets. Slider, drag and step events spread one volume delta over every row of
 * the popup list. A single lock object, also handed to the slider and popup views, serialises
 * group changes and volume steps.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands.CdPlayerControl;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteController.Change;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbChangeType;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbScreen;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbStorageType;
import com.obmelio.jp.newremote.control.NetUsbList;
import com.obmelio.jp.newremote.control.PlaybackManager;
import com.obmelio.jp.newremote.control.PlaybackManager.ContentField;
import com.obmelio.jp.newremote.control.PlaybackManager.PlayState;
import com.obmelio.jp.newremote.b.group.OutputChannel.MuteState;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.HintOverlayManager;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.jp.newremote.view.main.MainActivity;
import com.obmelio.jp.newremote.view.main.volume.GroupVolumeView;
import com.obmelio.jp.newremote.view.main.volume.VolumeItemView;
import com.obmelio.jp.newremote.view.main.volume.VolumeItemView.VolumeMode;
import com.obmelio.jp.newremote.view.main.volume.VolumePopupView;
import com.obmelio.jp.newremote.view.main.volume.VolumeRiView;
import com.obmelio.jp.newremote.view.main.volume.VolumeSliderView;
import com.obmelio.jp.newremote.view.popup.ActionCallback;
import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.jp.newremote.view.popup.PopupHost;
import com.obmelio.jp.newremote.view.widget.FlickFrame;
import com.obmelio.jp.newremote.view.widget.VolumeSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for the zone and its members, the selector info, the playback manager, the
 * volume slider, the activity overlay and hint overlays, so every registration made in onAppReady
 * needs a matching removal in onDestroyView.
 */
public class PlayerFragment extends AnimatedPlayerPage
        implements Zone.Listener, MediaQueue.NetUsbListener, PlaybackManager.PlaybackListener, VolumeSliderView.Callback, VolumeSlideBar.SlideBarListener,
        MainActivity.OverlayListener, HintOverlayManager.OverlayListener {

    private FrameLayout titleFrame;
    private FrameLayout controlFrame;
    private FrameLayout alertFrame;
    FrameLayout volumePopupFrame;
    private FrameLayout masterVolumeFrame;
    FrameLayout applinkPopupFrame;
    FlickFrame flickFrame;
    private TextView alertText;

    /**
     * Enabled slave zones of the current zone; null before onAppReady and after onDestroyView,
     * which is why onSettingClick checks it first.
     */
    List<Zone> groupMembers;
    /**
     * Read by updateVolumeIcon to choose the icon and active state; each rebuild or group change
     * in this class resets it to false.
     */
    boolean groupMode;
    /**
     * Master volume widget shown in masterVolumeFrame; its concrete type (VolumeSliderView or not)
     * is what shouldShowGroupVolume compares against.
     */
    VolumeItemView volumeBar;
    /**
     * Popup holding one volume row per device, the master zone first; rebuilt each time
     * rebuildVolumeBar runs.
     */
    private VolumePopupView volumeItemList;
    /**
     * Monitor shared with each VolumeSliderView and with VolumePopupView, so group changes and
     * volume steps here cannot interleave with their locked work; Java monitors are reentrant, so
     * nested use on one thread is fine.
     */
    private final Object lock = new Object();
    private PlaybackManager playbackController;
    PopupHost applinkPopup;
    HintOverlayManager.HintGroup spotifyConnector;
    /**
     * Last slider position seen; each drag or value event moves the rows by the distance from this
     * position, then stores the new one.
     */
    float volumeOffset;

    PlayerTitleView headerBar;

    /**
     * Single action hook, used as the type of pendingAction.
     */
    interface Callback {
        void onAction();
    }

    /**
     * Set together with the header's right-button image for the current service and left null
     * whenever that button is hidden; refreshPlayerView resets it first.
     */
    Callback pendingAction = null;

    /**
     * Returns the host's PLAY_QUEUE selector device only while playback is PLAY or PAUSE and the
     * playback service code maps to PLAY_QUEUE; any other state or service yields null, so callers
     * fall back to the selector's own device.
     */
    private DeviceInfo2 getPlayQueueInfo() {
        switch (playbackController.getPlayState()) {
            case PLAY:
            case PAUSE:
                if (ServiceType.fromCode(playbackController.getServiceCode().intValue()) == ServiceType.PLAY_QUEUE) {
                    return zone.getHost().getInputSelector().getDevice(ServiceType.PLAY_QUEUE);
                }
                break;
        }
        return null;
    }

    /**
     * Decides whether the current master bar type needs replacing after a group change. An enabled
     * master always gives false. With no members, only a slider counts as stale. Otherwise the
     * first enabled member decides: stale unless the bar is a slider already bound to that member.
     * With no enabled member, a slider is stale.
     */
    private boolean shouldShowGroupVolume() {
        if (zone.getZoneInfo().isEnabled()) {
            return false;
        }
        if (groupMembers.size() == 0) {
            return volumeBar instanceof VolumeSliderView;
        }
        for (Zone member : groupMembers) {
            if (member.getZoneInfo().isEnabled()) {
                return !(volumeBar instanceof VolumeSliderView) || volumeBar.getDevice() != member;
            }
        }
        return volumeBar instanceof VolumeSliderView;
    }

    /**
     * Rebuilds the control panel and header buttons for the zone's current source; called from
     * onAppReady, on device-info changes and on SELECTOR changes.
     */
    private void refreshPlayerView() {
        // Any app-link popup or pending hint belongs to the previous source, so both are dropped
        // before the new panel is built.
        if (applinkPopup != null) {
            applinkPopup.hide(false);
            applinkPopup = null;
        }

        if (spotifyConnector != null) {
            spotifyConnector.cancel();
            spotifyConnector = null;
        }

        updateHeaderSource();

        BaseMainPanel panel;
        ServiceType serviceType;
        // Panel choice: a controlled network source goes by service type and an uncontrolled one
        // gets CastMessageView. Tuners get DAB or radio panels. TV_CD with CD control gets
        // CdPlayerView for SIMPLE and SeekController otherwise. Anything else gets
        // CastMessageView.
        if (zone.isNetworkSource()) {
            if (zone.isControlled()) {
                switch (zone.getSelectorInfo().getServiceType()) {
                    case FIRE_CONNECT:
                    case FLARE_CONNECT:
                        panel = new CastMessageView(getActivity(), zone);
                        break;
                    case THIS_DEVICE:
                        //ホストが自分のスマートフォンである場合は、専用の画面に遷移
                        if (zone.getHost().isRoomRegistered()) {
                            panel = new UpnpPlaybackView2(getActivity(), zone);
                            break;
                        }
                        panel = new UpnpPlaybackView(getActivity(), zone);
                        break;
                    default:
                        panel = new NetusbPlaybackView(getActivity(), zone);
                }
            } else {
                panel = new CastMessageView(getActivity(), zone);
            }
        } else {
            if (DeviceInfoUtil.isTuner(zone.getSourceType())) {
                if (zone.getSourceType() == ConnectionType.TUNER_DAB) {
                    //ホストがDAB対応している場合はDAB専用UIを表示する
                    if(zone.getHost().getDeviceInfo().isDabCapable()) {
                        panel = new DabTunerPanel(getActivity(), zone);
                    } else {
                        panel = new DabTunerView(getActivity(), zone);
                    }
                } else {
                    panel = new RadioTunerPanel(getActivity(), zone);
                }
            } else if (zone.getSourceType() == ConnectionType.TV_CD && zone.getFeatures().getCdPlayerControl() != CdPlayerControl.NONE) {
                switch (zone.getFeatures().getCdPlayerControl()) {
                    case SIMPLE:
                        panel = new CdPlayerView(getActivity(), zone);
                        break;
                    default:
                        panel = new SeekController(getActivity(), zone);
                }
            } else {
                panel = new CastMessageView(getActivity(), zone);
            }
        }

        panel.setDetail((MainActivity) getActivity());
        // Old panel views are cleared so only one panel sits at index 0, filling the frame.
        controlFrame.removeAllViews();
        controlFrame.addView(panel.createView(), 0,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        flickFrame.setListener(new FlickListener(this));

        headerBar.setListener(new MainPlaybackListener(this));

        // Cleared here so a service without a right button never keeps the previous service's
        // action.
        pendingAction = null;

        if (zone.isNetworkSource()) {
            serviceType = zone.getSelectorInfo().getServiceType();
            switch (serviceType) {
                case SPOTIFY: {
                    headerBar.setLeftButtonVisible(true);
                    headerBar.setRightButtonVisible(true);
                    headerBar.setRightImage(ResourceUtils.getDrawableCompat(R.drawable.pb_gotospotifyapp));
                    pendingAction = new OpenMainListener(this);
                    // The tip hint is anchored to the right button just configured, so it must
                    // follow setRightImage; it is cancelled on the next refresh or in
                    // onDestroyView.
                    spotifyConnector = new HintOverlayManager.HintGroup(new HintOverlayManager.HintEntry(SettingsStore.Tip.tipSpotifyButton, headerBar.getRightButton(), PlayerFragment.this));
                    spotifyConnector.scheduleShow();
                    if (getActivity() != null && ((MainActivity) getActivity()).isSpotifyPending()) {
                        ((MainActivity) getActivity()).clearSpotifyPending();
                    }
                    break;
                }
                case GOOGLE_CAST: {
                    if (zone.isSelectorAvailable(ServiceType.GOOGLE_CAST)) {
                        headerBar.setLeftButtonVisible(true);
                        headerBar.setRightButtonVisible(true);
                        headerBar.setRightImage(ResourceUtils.getDrawableCompat(R.drawable.pb_gotogooglecastapp));
                        pendingAction = new DialogLauncher(this);
                    } else {
                        headerBar.setLeftButtonVisible(true);
                        headerBar.setRightButtonVisible(false);
                    }
                    break;
                }
                case PLAY_FI: {
                    String target = null;
                    // The target string passed to ActionRunnable depends on the running Brand;
                    // brands other than obmelio and integra use the default branch.
                    switch (Brand.current()) {
                        case obmelio:
                            target = "com.obmelio.playfi";
                            break;
                        case integra:
                            target = "com.obmelio.integra.playfi";
                            break;
                        default:
                            target = "com.pioneer.playfi";
                            break;
                    }
                    headerBar.setLeftButtonVisible(true);
                    headerBar.setRightButtonVisible(true);
                    headerBar.setRightImage(ResourceUtils.getDrawableCompat(R.drawable.pb_gotoplayfiapp));
                    pendingAction = new ActionRunnable(this, target);
                    break;
                }
                default: {
                    headerBar.setLeftButtonVisible(true);
                    headerBar.setRightButtonVisible(false);
                    break;
                }
            }
        } else {
            headerBar.setLeftButtonVisible(true);
            headerBar.setRightButtonVisible(false);
        }

        // For every source other than a SPOTIFY network service, the activity's pending flag is
        // cleared and its power state set to false; the SPOTIFY branch above already clears the
        // flag.
        if (!zone.isNetworkSource() || zone.getSelectorInfo().getServiceType() != ServiceType.SPOTIFY) {
            ((MainActivity) getActivity()).clearSpotifyPending();
            ((MainActivity) getActivity()).setPowerState(false);
        }
    }

    /**
     * Makes the popup frame visible before animating the list in; StateChangeListener is notified
     * of the animation state.
     */
    private void showGroupPopup() {
        volumePopupFrame.setVisibility(View.VISIBLE);
        volumeItemList.showAnimated(new StateChangeListener(this));
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        // The flick distance comes from the mini-player height dimension, and flicking starts
        // enabled.
        float dimen = ResourceUtils.getDimensionValue(R.dimen.mini_player_cnt_height);

        titleFrame = (FrameLayout) view.findViewById(R.id.title_frame);
        controlFrame = (FrameLayout) view.findViewById(R.id.control_frame);
        alertFrame = (FrameLayout) view.findViewById(R.id.alert_frame);
        volumePopupFrame = (FrameLayout) view.findViewById(R.id.volume_popup_frame);
        masterVolumeFrame = (FrameLayout) view.findViewById(R.id.master_volume_frame);
        applinkPopupFrame = (FrameLayout) view.findViewById(R.id.applink_popup_frame);
        flickFrame = (FlickFrame) view.findViewById(R.id.flick_frame);
        flickFrame.setDistance(dimen);
        flickFrame.setDisable(false);
        alertFrame = (FrameLayout) view.findViewById(R.id.alert_frame);
        alertText = (TextView) view.findViewById(R.id.alert_text);

        groupMode = false;

        // The background mask is revealed for every brand except pioneer.
        if (Brand.current() != Brand.pioneer) {
            ImageView mask = (ImageView) view.findViewById(R.id.background_mask_view);
            mask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_full, container, false);
    }

    /**
     * Undoes each registration from onAppReady, including the per-member zone listeners, and drops
     * the hint and popup so none outlive the view.
     */
    @Override
    public void onDestroyView() {

        if (getActivity() != null) {
            ((MainActivity) getActivity()).removeListener(this);
        }

        if (spotifyConnector != null) {
            spotifyConnector.cancel();
        }

        if (applinkPopup != null) {
            applinkPopup.hide(false);
            applinkPopup = null;
        }

        if (zone != null) {
            zone.getSelectorInfo().removeListener(this);
            zone.removeListener(this);
        }

        if (playbackController != null) {
            playbackController.removeListener(this);
        }

        if (groupMembers != null) {
            for (Zone member : groupMembers) {
                member.removeListener(this);
            }
            groupMembers = null;
        }
        controlFrame.removeAllViews();

        super.onDestroyView();
    }

    /**
     * Tells the master bar it is detached once the activity overlay closes, matching the
     * onDetached call made in onAppReady when an overlay is already showing.
     */
    @Override
    public void onOverlayClosed() {
        volumeBar.onDetached();
    }

    @Override
    public void onCellChanged(CellModel cell) {
    }

    @Override
    public void onListChanged(NetUsbList target) {
    }

    @Override
    public void onScreenChanged(NetUsbScreen target, NetUsbChangeType type) {
    }

    @Override
    public void onStorageChanged(NetUsbStorageType source) {
    }

    /**
     * Only ICON changes redraw the header; other content fields are ignored here.
     */
    @Override
    public void onContentChanged(ContentField target) {
        switch (target) {
            case ICON: {
                updateHeaderSource();
                break;
            }
        }
    }

    /**
     * The header depends on play state through getPlayQueueInfo, so every state change rebinds it.
     */
    @Override
    public void onPlayStateChanged(PlayState target) {
        updateHeaderSource();
    }


    /**
     * Turns the slider position into a fraction of the master bar's range and moves each row by
     * that fraction of its own range. Example: offset 10, ratio 14, master max 80 gives 0.05; a
     * row at volume 30 with max 100 slides to 35.
     */
    @Override
    public void onValueChanged(float ratio) {
        boolean spotify = isSpotifyNetwork();
        float value = toVolumeRatio(ratio);
        for (VolumeItemView item : volumeItemList.getVolumeViews()) {
            // For a SPOTIFY network source only the master zone's row is moved; member rows are
            // skipped.
            if (item.getDevice() != zone && spotify) {
                continue;
            }
            item.onSlideStart(computeVolumeX(item, value));
            item.onSlideEnd();
        }

        // Stored after the loop so the next event measures its delta from this position.
        volumeOffset = ratio;
    }

    @Override
    public void onValueCommitted(int id, boolean isDrag) {
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo2 oldInfo, DeviceInfo2 newInfo) {
        refreshPlayerView();
    }

    /**
     * Target for drag updates: the row's current volume plus the delta scaled by that row's
     * maximum.
     */
    private float computeVolumeX(VolumeItemView item, float value) {
        return item.getVolume() + value * item.getMaxValue();
    }

    /**
     * Target for button steps: it starts from the row's default value rather than its current
     * volume, plus the delta scaled by the row's maximum.
     */
    private float computeVolumeY(VolumeItemView item, float value) {
        return item.getDefaultValue() + value * item.getMaxValue();
    }

    /**
     * Distance moved since the last stored offset, divided by the master bar's maximum, giving a
     * fraction applied to each row.
     */
    private float toVolumeRatio(float ratio) {
        return (ratio - volumeOffset) / volumeBar.getMaxValue();
    }

    /**
     * Applies one volume step to the master bar and the rows under the shared lock. Example:
     * volumeUp passes 1, master max 80 gives diff 0.0125; a row with default 40 and max 100 goes
     * to 41.25.
     */
    private void applyVolumeDelta(float value) {
        synchronized (lock) {
            // While any bar is locked the step is dropped, not queued.
            if (!isBusy()) {
                boolean spotify = isSpotifyNetwork();
                float diff = value / volumeBar.getMaxValue();
                volumeBar.hide();
                for (VolumeItemView item : volumeItemList.getVolumeViews()) {
                    if (item.getDevice() != zone && spotify) {
                        continue;
                    }
                    float dest = computeVolumeY(item, diff);
                    // Each row is shown then hidden before the slide, the same sequence
                    // onDragStart uses to prime rows before moving them.
                    item.show();
                    item.hide();
                    item.onSlideStart(dest);
                    item.onSlideEnd();
                }
                // The master bar's slide is closed only after every row has been moved.
                volumeBar.onSlideEnd();
            }
        }
    }

    private void openHomeScreen() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).returnToMiniPlayer();
        }
    }

    /**
     * Reopens the playback screen only for a network source whose screen is PLAYBACK while the
     * functions page is not showing; otherwise returns to the mini player.
     */
    private void handleMediaAction() {
        if (getActivity() != null) {
            if (zone.isNetworkSource() && zone.getSelectorInfo().getScreen() == NetUsbScreen.PLAYBACK && !((MainActivity) getActivity()).isFunctionsPage()) {
                zone.getSelectorInfo().openPlayback();
            } else {
                ((MainActivity) getActivity()).returnToMiniPlayer();
            }
        }
    }

    /**
     * Switches to the selector page first unless the functions page is showing, then always
     * returns to the mini player.
     */
    private void handleHeaderAction() {
        if (getActivity() != null) {
            if (!((MainActivity) getActivity()).isFunctionsPage()) {
                ((MainActivity) getActivity()).showSelectorPage();
            }
            ((MainActivity) getActivity()).returnToMiniPlayer();
        }
    }

    private void handleRemoteAction() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).returnToMiniPlayer();
        }
    }

    /**
     * Brings groupMembers in line with the current enabled slaves. Both differences are collected
     * before any change so neither list is modified while it is iterated.
     */
    private void syncGroupMembers() {
        List<Zone> latestGroupMembers = zone.getRemoteControl().getEnabledSlaves();
        List<Zone> deleted = new ArrayList<>();
        List<Zone> added = new ArrayList<>();
        for (Zone member : latestGroupMembers) {
            if (!groupMembers.contains(member)) {
                added.add(member);
            }
        }
        for (Zone member : groupMembers) {
            if (!latestGroupMembers.contains(member)) {
                deleted.add(member);
            }
        }

        // Removed members lose this listener and their popup row; added members gain both, keeping
        // listener registrations and rows matched to the list.
        for (Zone member : deleted) {
            member.removeListener(this);
            groupMembers.remove(member);
            volumeItemList.removeDevice(member);
        }
        for (Zone member : added) {
            member.addListener(this);
            groupMembers.add(member);
            volumeItemList.addDevice(member);
        }

        // An empty group hides the volume list via showAlertMessage.
        if (groupMembers.size() == 0) {
            showAlertMessage();
        }

        updateVolumeIcon();
    }

    /**
     * Runs once the app has an active device; headerBar must exist before refreshPlayerView, and
     * volumeBar before createVolumeItemList, so the order of these steps matters.
     */
    @Override
    public void onAppReady() {
        zone = DeviceManager.getInstance().getActiveDevice();
        groupMembers = zone.getRemoteControl().getEnabledSlaves();
        playbackController = zone.getSelectorInfo().getPlaybackManager();
        playbackController.addListener(this);

        headerBar = new PlayerTitleView(getActivity());
        titleFrame.removeAllViews();
        titleFrame.addView(headerBar.createView(), 0);

        // Because && binds tighter than ||, the reset runs when an existing list now has no
        // members, or when an existing bar is stale per shouldShowGroupVolume; on first entry both
        // fields are null and it is skipped.
        if (volumeItemList != null && groupMembers.size() == 0 || (volumeBar != null && shouldShowGroupVolume())) {
            volumePopupFrame.setVisibility(View.INVISIBLE);
            groupMode = false;
            flickFrame.setDisable(false);
        }

        rebuildVolumeBar();

        // If an overlay is already up when the bar is built, the bar is detached at once, as
        // onOverlayClosed would do.
        if (getActivity() != null && ((MainActivity) getActivity()).hasOverlay()) {
            volumeBar.onDetached();
        }

        refreshPlayerView();

        // Listeners are added only after the views exist, so callbacks never see a null headerBar
        // or volumeBar.
        zone.addListener(this);
        zone.getSelectorInfo().addListener(this);
        for (Zone member : groupMembers) {
            member.addListener(this);
        }

        ((MainActivity) getActivity()).addListener(this);
    }


    /**
     * True only when the selector type is NETWORK and its service is SPOTIFY; the volume loops
     * then move just the master row.
     */
    private boolean isSpotifyNetwork() {
        return zone.getSelectorType() == ConnectionType.NETWORK && zone.getSelectorInfo().getServiceType() == ServiceType.SPOTIFY;
    }

    /**
     * Picks the master bar: VolumeRiView when the zone has the extra feature and is adjustable,
     * else GroupVolumeView. The mode is GROUP_MASTER when members exist, SINGLE when not. It then
     * recreates the popup list around the new bar.
     */
    private void rebuildVolumeBar() {
        VolumeItemView bar;
        if (zone.hasExtraFeature() && zone.getAdjustable()) {
            bar = new VolumeRiView(getActivity(), groupMembers.size() != 0 ? VolumeMode.GROUP_MASTER : VolumeMode.SINGLE, zone, new ForwardListener(this));
        } else {
            bar = new GroupVolumeView(getActivity(), groupMembers.size() != 0 ? VolumeMode.GROUP_MASTER : VolumeMode.SINGLE, zone, new PanelForwarder(this));
        }
        // A slider replaces the bar when the master or an enabled group member can take it
        if (groupMembers.size() != 0) {
            if (!zone.getZoneInfo().isEnabled()) {
                Zone mainDevice = null;
                for (Zone member : groupMembers) {
                    if (member.getZoneInfo().isEnabled()) {
                        mainDevice = member;
                        break;
                    }
                }
                if (mainDevice != null) {
                    // The first enabled member drives the slider; with no enabled member the
                    // default bar chosen above stays.
                    bar = new VolumeSliderView(getActivity(), VolumeMode.GROUP_MASTER, mainDevice, PlayerFragment.this);
                    ((VolumeSliderView) bar).setSlideListener(PlayerFragment.this);
                    ((VolumeSliderView) bar).setExtra(lock);
                }
            } else {
                bar = new VolumeSliderView(getActivity(), VolumeMode.GROUP_MASTER, zone, PlayerFragment.this);
                ((VolumeSliderView) bar).setSlideListener(PlayerFragment.this);
                ((VolumeSliderView) bar).setExtra(lock);
            }
        } else {
            if (zone.getZoneInfo().isEnabled()) {
                bar = new VolumeSliderView(getActivity(), VolumeMode.SINGLE, zone, PlayerFragment.this);
                ((VolumeSliderView) bar).setSlideListener(PlayerFragment.this);
                ((VolumeSliderView) bar).setExtra(lock);
            }
        }
        // volumeBar is assigned before createVolumeItemList, which passes it into the popup view.
        volumeBar = bar;
        masterVolumeFrame.removeAllViews();
        masterVolumeFrame.addView(bar.createView(), 0);

        volumeItemList = createVolumeItemList();
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        PopupHost volumePopup = new PopupHost(getActivity(), volumeItemList);
        volumePopupFrame.removeAllViews();
        volumePopupFrame.addView(volumePopup.showAtAnchor(), layoutParam);
        // The new list starts hidden; HideCompleteListener receives the end of the hide animation.
        volumeItemList.hideAnimated(new HideCompleteListener(this));

        updateVolumeIcon();
    }

    /**
     * Builds the device list for the popup: the members in order with the master zone inserted at
     * index 0, so its row comes first.
     */
    private VolumePopupView createVolumeItemList() {
        List<Zone> devices = new ArrayList<>();
        for (Zone member : groupMembers) {
            devices.add(member);
        }
        devices.add(0, zone);
        return new VolumePopupView(getActivity(), devices, volumeBar, lock);
    }

    /**
     * Group mode shows the down icon with mute on. Without members, the audio-adjust icon shows
     * only when the zone has features, with mute off. With members, the up icon shows with mute
     * on.
     */
    final void updateVolumeIcon() {
        if (groupMode) {
            volumeBar.setIcon(ResourceUtils.getDrawableCompat(R.drawable.cmn_down));
            volumeBar.setMuteState(true);
        } else {
            if (groupMembers.size() == 0) {
                if (zone.getFeatures().isFeatures()) {
                    volumeBar.setIcon(ResourceUtils.getDrawableCompat(R.drawable.pb_audioadjust));
                } else {
                    volumeBar.setIcon(null);
                }
                volumeBar.setMuteState(false);
            } else {
                volumeBar.setIcon(ResourceUtils.getDrawableCompat(R.drawable.cmn_up));
                volumeBar.setMuteState(true);
            }
        }

        volumeBar.setActive(groupMode);
    }

    @Override
    public void onMessage(String source, String info) {
    }

    @Override
    public void onReady(Zone zone) {
    }

    /**
     * POWER and MUTE only refresh the bar; GROUP resyncs members and may rebuild the bar; SELECTOR
     * redraws the panel; other changes are ignored.
     */
    @Override
    public void onChanged(Zone device, Change change) {
        switch (change) {
            case POWER:
            case MUTE:
                volumeBar.refreshState();
                break;
            case GROUP:
                // Holding the shared lock keeps a group rebuild from interleaving with a volume
                // step or a locked slider or popup action.
                synchronized (lock) {
                    syncGroupMembers();
                    if (shouldShowGroupVolume()) {
                        LogUtil.LogTags.viewLogger.debug("Change Group Volume");
                        volumePopupFrame.setVisibility(View.INVISIBLE);
                        groupMode = false;
                        flickFrame.setDisable(false);
                        // Member listeners are detached while the bar and popup are rebuilt and
                        // reattached afterwards.
                        for (Zone member : groupMembers) {
                            member.removeListener(this);
                        }
                        rebuildVolumeBar();
                        for (Zone member : groupMembers) {
                            member.addListener(this);
                        }
                    }
                }
                break;
            case SELECTOR:
                refreshPlayerView();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps at most one app-link popup: any current one is hidden before the new one is wrapped in
     * a PopupHost and shown in applinkPopupFrame. ViewRemovedListener gets the host and caller
     * callback on dismissal.
     */
    public void showPopup(PopupBase popup, ActionCallback callback) {
        if (applinkPopup != null) {
            applinkPopup.hide(false);
            applinkPopup = null;
        }
        PopupHost popupHost = new PopupHost(this.getActivity(), popup);
        applinkPopup = popupHost;

        popup.setDismissCallback(new ViewRemovedListener(this, popupHost, callback));
        applinkPopupFrame.addView(popupHost.showAtAnchor());
        applinkPopupFrame.setVisibility(View.VISIBLE);
    }

    /**
     * For network or USB selectors other than USB and Bluetooth that PlayerText reports as having
     * playback controls, binds the play-queue device when one is active and the selector device is
     * playable; otherwise the selector device.
     */
    private void updateHeaderSource() {
        if (DeviceInfoUtil.isNetworkOrUsb(zone.getCurrentSelector().getType())) {
            if (!DeviceInfoUtil.isUsb(zone.getCurrentSelector().getType())
                    && !DeviceInfoUtil.isBluetooth(zone.getCurrentSelector().getType())
                    && PlayerText.supportsPlaybackControls(zone)) {
                if (!zone.getSelectorInfo().getDevice().isPlayable()) {
                    headerBar.bindDevice(zone.getSelectorInfo().getDevice(), true);
                    return;
                } else {
                    DeviceInfo2 device = getPlayQueueInfo();
                    if (device == null) {
                        headerBar.bindDevice(zone.getSelectorInfo().getDevice(), true);
                        return;
                    }
                    headerBar.bindDevice(device, true);
                    return;
                }
            }
            // Other network or USB selectors show the play-queue device only when the selector has
            // isAddQueue set and a queue is active.
            if (zone.getCurrentSelector().isAddQueue()) {
                DeviceInfo2 device = getPlayQueueInfo();
                if (device != null) {
                    headerBar.bindDevice(device, true);
                    return;
                }
            }
        }

        // Every case not handled above shows the current selector itself.
        headerBar.bindSource(zone.getCurrentSelector(), true);
    }

    @Override
    public void setMuted(boolean isMute) {
        // Mute applies to every zone under the remote control, not just this one.
        zone.getRemoteControl().setMuteAll(isMute);
    }

    /**
     * Ignored until onAppReady has set groupMembers. Outside group mode, members open the group
     * popup; without members, a zone with features opens the audio settings screen. In group mode
     * the list is hidden instead.
     */
    @Override
    public void onSettingClick() {
        if (groupMembers != null) {
            if (!groupMode) {
                if (groupMembers.size() != 0) {
                    showGroupPopup();
                } else if (zone.getFeatures().isFeatures()) {
                    Navigator.open(getActivity(), ControllerActivity.ControlType.AUDIOSETTING, zone);
                }
            } else {
                showAlertMessage();
            }
        }
    }

    @Override
    public void onRepeatShuffleChanged() {
    }

    @Override
    public void onAllDismissed() {
    }

    /**
     * Records the starting offset so the first onDragMove measures from here, then primes each
     * eligible row with show and hide.
     */
    @Override
    public void onDragStart(float offset) {
        boolean spotify = isSpotifyNetwork();
        this.volumeOffset = offset;
        for (VolumeItemView item : volumeItemList.getVolumeViews()) {
            if (item.getDevice() != zone && spotify) {
                continue;
            }
            item.show();
            item.hide();
        }
    }

    /**
     * Same delta rule as onValueChanged, but rows only get onSlideStart, leaving their slides
     * open.
     */
    @Override
    public void onDragMove(float offset) {
        boolean spotify = isSpotifyNetwork();
        float value = toVolumeRatio(offset);
        for (VolumeItemView item : volumeItemList.getVolumeViews()) {
            if (item.getDevice() != zone && spotify) {
                continue;
            }
            item.onSlideStart(computeVolumeX(item, value));
        }
        this.volumeOffset = offset;
    }

    @Override
    public Float getLimit() {
        return null;
    }

    /**
     * ALL_DISABLE is reported to callers as ALL_MUTE_OFF; other states pass through.
     */
    @Override
    public MuteState getMuteState() {
        MuteState state = zone.getRemoteControl().getMuteState();
        if (state == MuteState.ALL_DISABLE) {
            return MuteState.ALL_MUTE_OFF;
        }
        return state;
    }

    /**
     * Chooses where the page goes for the current source: mini player for THIS_DEVICE and
     * non-network sources, activity handling for streaming services, and the media path for other
     * network services.
     */
    public void refreshContent() {
        if (zone.isNetworkSource()) {
            if (zone.getSelectorInfo().getServiceType() == ServiceType.THIS_DEVICE) {
                handleRemoteAction();
            } else if (ResourceUtils.isStreamingService(zone.getSelectorInfo().getServiceType())) {
                // On the functions page the activity's pending flag is cleared and its power state
                // set to true; elsewhere handleHeaderAction navigates.
                if (((MainActivity) getActivity()).isFunctionsPage()) {
                    ((MainActivity) getActivity()).clearSpotifyPending();
                    ((MainActivity) getActivity()).setPowerState(true);
                } else {
                    handleHeaderAction();
                }
            } else {
                handleMediaAction();
            }
        } else {
            openHomeScreen();
        }
    }

    /**
     * Hides the volume list with animation; BooleanStateListener receives the result.
     */
    public void showAlertMessage() {
        volumeItemList.hideAnimated(new BooleanStateListener(this));
    }

    public void clearControls() {
        controlFrame.removeAllViews();
    }

    /**
     * Busy when no bar exists yet, or the master bar or any popup row reports its volume locked.
     */
    public boolean isBusy() {
        if (volumeBar == null) {
            return true;
        }
        if (volumeBar.isVolumeLocked()) {
            return true;
        }
        for (VolumeItemView item : volumeItemList.getVolumeViews()) {
            if (item.isVolumeLocked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * One step is the value 1.0; applyVolumeDelta divides it by the master bar's maximum.
     */
    public void volumeDown() {
        applyVolumeDelta(-1.0f);
    }

    public void volumeUp() {
        applyVolumeDelta(1.0f);
    }
}
