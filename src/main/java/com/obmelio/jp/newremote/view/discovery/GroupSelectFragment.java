/*
 * Shows each visible zone as one page of a swipeable pager, with a strip of room-icon tabs and a
 * sliding indicator above it, and lets the user open, power or update the zone on screen. The
 * outer fragment takes the visible zones from DeviceManager and wraps each in a GroupItem inside
 * GroupPagerAdapter; masters also carry their enabled slaves. It then rebuilds the tabs and
 * records the zone of whichever page the pager settles on as the selected one. Each page is a
 * DevicePageFragment that copies its GroupItem from the parent's adapter by the position stored in
 * its arguments. On onAppReady the page registers as a zone and playback listener and binds its
 * views from the host's connection, power, UI and firmware-update state. The static activeDevice
 * and selectedDevice fields are shared by the parent and every page, and the listeners the parent
 * and pages register in onAppReady and refreshPager are removed again in the matching onPause.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.firmware.FirmwareUpdater;
import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.SelectedGroupPage;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.control.NetUsbList;
import com.obmelio.jp.newremote.dirac.DiracSlotController;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.BaseFragment;
import com.obmelio.jp.newremote.view.ConnectionState;
import com.obmelio.jp.newremote.view.HintOverlayManager;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.main.player.CdPlayerView2;
import com.obmelio.jp.newremote.view.main.player.DabTunerMiniPlayer;
import com.obmelio.jp.newremote.view.main.player.NowPlayingItemView;
import com.obmelio.jp.newremote.view.main.player.NowPlayingPanel;
import com.obmelio.jp.newremote.view.main.player.PlaybackPlayerView;
import com.obmelio.jp.newremote.view.main.player.RadioFreqPanel;
import com.obmelio.jp.newremote.view.main.player.SelectorTitleView;
import com.obmelio.jp.newremote.view.main.player.SpotifyArtView;
import com.obmelio.jp.newremote.view.main.player.TitleOnlyPanel;
import com.obmelio.jp.newremote.view.popup.MessageToaster;
import com.obmelio.jp.newremote.view.popup.NetStandbyHelper;
import com.obmelio.jp.newremote.view.popup.UpdateDialogController;
import com.obmelio.jp.newremote.view.settings.MenuKit;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives DeviceManager callbacks once onAppReady registers it; every change to the visible list
 * rebuilds the whole pager through refreshPager instead of patching single pages.
 */
public class GroupSelectFragment extends AbstractDeviceFragment {
    // -----------------------------------------------------------------
    // model variables
    // -----------------------------------------------------------------
    RemoteController pageChangeListenerHolder = null;
    /**
     * Set only while the pager has more than one page: buildTabs creates it and clearTabs drops
     * it. scrollToSelectedDevice calls it to move the indicator after a programmatic page change.
     */
    PageScrollListener pageScrollListener = null;
    /**
     * refreshPager adds this to every zone in the current adapter and first removes it from the
     * zones of the adapter being replaced; onPause removes it as well, so each rebuild leaves one
     * registration per listed zone.
     */
    private Zone.Listener multiroomStateListener = new MultiroomStateListener(this);

    /**
     * Visible only while DeviceManager reports standby; refreshed in onAppReady and on each
     * onDevicesChanged.
     */
    private View demoButton;
    /**
     * Static, so the page fragments can read it. It holds the zone that was active when this
     * screen resumed, falling back to the main device. A page whose zone is this one and reaches
     * FORCE_UPDATE opens the force-update dialog by itself.
     */
    private static Zone activeDevice;
    /**
     * observeDevices registers this on the slave zones returned by collectSelectableDevices, not
     * on the paged zones.
     */
    private Zone.Listener multiroomOnlyListener = new MultiroomOnlyListener(this);
    /**
     * The zones that currently carry multiroomOnlyListener. It is null before the first
     * refreshPager and after onPause, and scrollToSelectedDevice treats null as not ready.
     */
    private List<Zone> previousDevices = null;
    /**
     * Static zone of the page the pager last settled on; a page shows its hints only when its own
     * zone is this one.
     */
    private static Zone selectedDevice;

    /**
     * 48dp in pixels, subtracted from the indicator offset when scrolling the strip so that this
     * much of the strip stays visible left of the indicator.
     */
    private int trackTabWidth;
    ViewGroup trackContainer;
    View trackIndicator;
    private HorizontalScrollView trackScroller;
    DeviceSelectViewPager devicePager;
    /**
     * Replaced with a new adapter on every refreshPager and nulled in onPause; page fragments
     * reach it through getParentFragment to find their GroupItem.
     */
    private GroupPagerAdapter pagerAdapter;
    /**
     * Static handle; onPause cancels it and clears it.
     */
    static MessageToaster.ToastHandle toastHandle;

    // -----------------------------------------------------------------
    // dynamic view holders
    // -----------------------------------------------------------------
    Map<Zone, TabHolder> tabHolders = new HashMap<>();

    /**
     * Pairs a paged zone with its linked members. members is null for non-master zones, and the
     * page uses null versus a list to decide whether it shows the slave list at all.
     */
    static class GroupItem {
        private final Zone        device;
        private final List<Zone>  members;

        public GroupItem(final Zone device, final List<Zone> members) {
            this.device  = device;
            this.members = members;
        }

        /**
         * Shallow copy: the new item shares the same Zone and the same members list object with
         * the original.
         */
        public GroupItem copy() {
            return new GroupItem(device, members);
        }

        public Zone getDevice() {
            return device;
        }

        public List<Zone> getMembers() {
            return members;
        }
    }

    // -----------------------------------------------------------------
    // inner classes
    // -----------------------------------------------------------------
    class TabHolder {
        /**
         * The tab and its GroupItem are built together in buildTabs and stored in tabHolders under
         * the item's zone.
         */
        private GroupItem   groupItem;
        private ImageView   icon;

        TabHolder(GroupItem g, ImageView i) {
            groupItem = g;
            icon = i;
        }

        GroupItem getGroupItem() {
            return groupItem;
        }

        ImageView getIcon() {
            return icon;
        }
    }

    /**
     * Keeps the tab indicator under the page being dragged and, once a drag comes to rest on a
     * whole page, makes that page's zone the selected one.
     */
    private class PageScrollListener implements DeviceSelectViewPager.PageScrollListener {
        /**
         * Places the indicator at the fractional tab position. Example: position 2, offset 0.5 and
         * cellWidth 100 give px = 200 + 50 = 250, so the indicator becomes 100 wide with a 250px
         * left margin and the strip scrolls to 250 - trackTabWidth.
         */
        private void moveIndicator(int position, float offset) {
            View child = trackContainer.getChildAt(position);
            // No tab at this index (tabs not built yet, or fewer tabs than pages) or a detached
            // fragment: the indicator is left where it is.
            if (child == null || getActivity() == null) {
                return;
            }
            // Assumes the host activity is a ConnectionActivity. Its shared cell width takes
            // precedence over the tab's own measured width.
            int cellWidth = ((ConnectionActivity) getActivity()).getTabCellWidth();
            if (cellWidth == 0) {
                cellWidth = child.getWidth();
            }
            // Both widths are still 0 before layout; moving then would collapse the indicator to
            // zero width, so it returns instead.
            if (cellWidth == 0) {
                return;
            }
            int px = (int)(position * cellWidth + offset * cellWidth);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                    trackIndicator.getLayoutParams();
            params.width = cellWidth;
            params.setMargins(px, 0, 0, 0);
            trackIndicator.setLayoutParams(params);
            // HorizontalScrollView clamps the target into its scroll range, so near the first tab
            // a negative x simply scrolls to 0.
            trackScroller.scrollTo(px - trackTabWidth, 0);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            moveIndicator(position, positionOffset);
            // An offset of exactly 0 means the pager rests on a whole page. Only then is the
            // selection changed, so the in-between frames of a swipe never select a page.
            if (positionOffset == 0.0f) {
                selectDeviceAt(position);
            }
        }
    }

    /**
     * A state pager adapter whose pages are created from their index alone; the data stays in
     * groupItems, and each page fetches its item back through getGroupItem.
     */
    private class GroupPagerAdapter extends FragmentStatePagerAdapter {
        private final List<GroupItem>   groupItems  = new ArrayList<>();
        /**
         * Size of the list last passed to setDevices; getCount returns this value.
         */
        private int                     itemCount;
        /**
         * True when setDevices saw at most one zone: 0 or 1 zone gives true, and 2 zones give
         * false.
         */
        private boolean                 singleItem  = true;

        GroupPagerAdapter(FragmentManager fm, List<Zone> list) {
            super(fm);
            setDevices(list);
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        /* builds one item per device; masters carry their slave list */
        void setDevices(List<Zone> devices) {
            itemCount = devices.size();
            // Cleared first because setDevices can run again on the same adapter, as refreshPager
            // does right after constructing one.
            groupItems.clear();
            for (int i = 0; i < itemCount; i++) {

                Zone device = devices.get(i);

                switch (device.getRemoteControl().getRole()) {
                    case MASTER:
                        // Masters take their enabled slaves from the remote control as members.
                        // The page lists them in its sub list and shows their count on the link
                        // badge.
                        groupItems.add(new GroupItem(device, device.getRemoteControl().getEnabledSlaves()));
                        break;
                    case NEUTRAL:
                    case SLAVE:
                        // Null members: pages for neutral and slave zones hide both the sub list
                        // and the link badge.
                        groupItems.add(new GroupItem(device, null));
                        break;
                }
            }
            singleItem = itemCount <= 1;
        }

        @Override
        public Fragment getItem(int i) {
            // Pages receive only their index. Each DevicePageFragment resolves its GroupItem
            // later, in onViewReady, so it finds data only if the parent's pagerAdapter is still
            // set by then.
            LogUtil.LogTags.viewLogger.debug("    " +
                    "ViewPagerAdapter::getItem(" + i + ") " + this);
            return DevicePageFragment.newInstance(i);
        }

        /**
         * Reads groupItems directly; an index outside the list throws IndexOutOfBoundsException
         * from ArrayList.get.
         */
        GroupItem getGroupItem(int i) {
            return groupItems.get(i);
        }
        boolean isSingleItem() {
            return false;
        }
    }

    public GroupSelectFragment() {
        LogUtil.LogTags.dbgLogger.info("##" +
                "Fragment::CONSTRUCTOR() " + this);
    }

    // -----------------------------------------------------------------
    // Bind views
    // -----------------------------------------------------------------
    private void bindTrackViews(View v) {
        // Converts 48dp to pixels: for example, density 3.0 gives 144px.
        final float density = getResources().getDisplayMetrics().density;
        trackTabWidth       = (int)(48.0f * density);
        trackScroller       = v.findViewById(R.id.track_scroller);
        trackContainer      = v.findViewById(R.id.track);
        trackIndicator      = v.findViewById(R.id.indicator);
    }

    // -----------------------------------------------------------------
    // Multi-room state change listeners
    // -----------------------------------------------------------------
    /* moves the listener registration from the previous devices to the given ones */
    private void observeDevices(List<Zone> devices) {
        // The old set is unregistered before the swap, so a zone missing from the new list stops
        // notifying this fragment.
        if (previousDevices != null) {
            for (Zone device : previousDevices) {
                device.removeListener(multiroomOnlyListener);
            }
        }
        previousDevices = devices;
        // The new list is iterated without a null check, so callers must pass a non-null list;
        // collectSelectableDevices always returns one.
        for (Zone device : previousDevices) {
            device.addListener(multiroomOnlyListener);
        }
    }

    private void setupPager(final View v) {
        devicePager = v.findViewById(R.id.pager);
        // Pages overlap because updatePagerLayout can set a negative page margin, so the
        // transformer and the reverse drawing order decide how neighbouring pages look on top of
        // each other.
        devicePager.setPageTransformer(true, new PageTransformer());
    }
    private class PageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // position is the page's offset in page widths: 0 is centred and ±1 is one page away.
            // Pages farther out are made fully transparent.
            if (position >= -1.f && position <= 1.0f) {
                final float scale;
                // Scale falls linearly to about 0.8 at one page away; for example, position 0.5
                // gives 1 - 0.5 * 0.2 = 0.9.
                scale = 1.0f - Math.abs(position) * 0.19999999f;
                view.setScaleX(scale);
                view.setScaleY(scale);
                // Maps scale 0.8..1.0 onto alpha 0.1..1.0. Scale 1.0 gives 0.1 + 0.2 * 0.9 / 0.2 =
                // 1.0, and scale 0.9 gives 0.1 + 0.1 * 0.9 / 0.2 = 0.55.
                view.setAlpha(0.1f + (scale - 0.8f) * 0.9f / 0.19999999f);
            } else {
                view.setAlpha(0.0f);
            }
        }
    }

    private void selectDeviceAt(int position) {
        // position must lie within groupItems, which the pager's own page index normally does.
        Zone selectTarget = pagerAdapter.groupItems.get(position).getDevice();
        if (null != selectTarget) {
            // Stored in SelectedGroupPage, which the parent's onPause saves and
            // scrollToSelectedDevice later reads to restore the page.
            SelectedGroupPage.getInstance().setSelected(selectTarget);
            selectedDevice = selectTarget;
            selectedDevice.onFocus();
        } else {
            // Reached only if a GroupItem holds a null zone.
            selectedDevice = null;
        }
    }

    // -----------------------------------------------------------------
    // fragment page
    // -----------------------------------------------------------------
    public static class DevicePageFragment extends BaseFragment implements Zone.Listener, MediaQueue.NetUsbListener {

        // -----------------------------------------------------------------
        // view holders
        // -----------------------------------------------------------------
        GroupItem       groupItem;

        /**
         * Weak reference to the inflated page root, set in onViewReady; bindViews does nothing
         * while it is null or cleared.
         */
        private WeakReference<View>     pageView;

        TextView        roomNameLabel;
        ImageView       roomButton;
        ImageView       roomImageMask;
        ImageView       batteryIcon;
        ImageView       updateButton;
        ImageView       infoButton;
        ImageView       groupEditButton;
        ImageView       powerButton;
        ListView        subList;
        FrameLayout     contentFrame;
        RelativeLayout  prohibitMask;
        TextView        prohibitLabel;
        ImageView       diracLiveLogo;
        LinearLayout    diracStartButtonFrame;
        FrameLayout     diracStartButton;

        ImageView       linkIcon;
        TextView        linkNumLabel;

        /**
         * False while the firmware-update state blocks the page. setControlsEnabled ANDs it with
         * power, so info and group edit stay disabled until it is true again.
         */
        private boolean                 updateEnabled;
        /**
         * The mini player currently added at index 0 of contentFrame; setPlayer replaces it.
         */
        private NowPlayingItemView      nowPlayingView;
        /**
         * Created for each page view in onViewReady, over the popup_parent_frame.
         */
        UpdateDialogController          updateDialogController;
        /**
         * Created lazily by a slave row's togglePower and dismissed in onPause.
         */
        NetStandbyHelper                netStandbyHelper;
        /**
         * Read back from the arguments in onViewReady and used only in log lines.
         */
        private int                     position;
        /**
         * Adapter for the slave list. bindViews releases it and builds a new one, and onPause and
         * onDestroy release it.
         */
        MenuKit.ChannelListAdapter      slaveAdapter;
        HintOverlayManager.HintGroup    hintGroup;

        /**
         * ENABLE makes room and power clickable and lets info and group edit follow power.
         * FORCEUPDATE keeps room and power clickable but blocks info and group edit. DISABLE
         * blocks all four buttons.
         */
        enum PageButtonState {
            ENABLE,
            DISABLE,
            FORCEUPDATE
        }

        private void setButtonState(PageButtonState state) {
            switch (state) {
                case ENABLE:
                    updateEnabled = true;
                    roomButton.setEnabled(true);
                    powerButton.setEnabled(true);
                    break;
                case DISABLE:
                    updateEnabled = false;
                    roomButton.setEnabled(false);
                    powerButton.setEnabled(false);
                    break;
                case FORCEUPDATE:
                    updateEnabled = false;
                    roomButton.setEnabled(true);
                    powerButton.setEnabled(true);
                    break;
            }

            // Recomputes info and group-edit enablement from the updateEnabled value just set and
            // the current power, so it has to run after the switch.
            setControlsEnabled(isPowerOn());
        }


        private void setPlayer(NowPlayingItemView v) {
            // The same instance is a no-op. updatePlayerView builds a new view on every call, so
            // in practice a different player always replaces the current one.
            if (nowPlayingView == v) {
                return;
            }
            if (v != null) {
                // The new player is added before the old one is removed, so contentFrame is not
                // left without a player in between. Index 0 places it behind the frame's other
                // children.
                contentFrame.addView(v.createView(),
                        0,
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            InflatedPanel old = nowPlayingView;
            nowPlayingView = v;
            if (old != null) {
                contentFrame.removeView(old.getView());
            }
            nowPlayingView.setClickListener(new RetryCallback(DevicePageFragment.this));
        }

        /**
         * COMPLETED reuses the high-level icon, and unlisted states return null, which
         * updateBatteryIcon treats as nothing to show.
         */
        private static Drawable batteryDrawable(RemoteController.BatteryState state) {
            switch (state) {
                case CHANGING:
                    return ResourceUtils.getDrawableCompat(com.obmelio.pioneer.pioneerremote.R.drawable.grp_battery_charging);
                case LEVEL_HIGH:
                    return ResourceUtils.getDrawableCompat(R.drawable.grp_battery_high);
                case LEVEL_MID:
                    return ResourceUtils.getDrawableCompat(R.drawable.grp_battery_middle);
                case LEVEL_LOW:
                    return ResourceUtils.getDrawableCompat(R.drawable.grp_battery_low);
                case COMPLETED:
                    return ResourceUtils.getDrawableCompat(R.drawable.grp_battery_high);
                default:
                    return null;
            }
        }

        /**
         * Static so that slave rows can use it with their own icon and remote. The icon is hidden
         * when the device reports no battery or the state maps to no drawable, and a null
         * ImageView is ignored.
         */
        private static void updateBatteryIcon(ImageView batteryIcon, RemoteController remote) {
            if (batteryIcon != null) {
                if (remote.getDeviceInfo().hasBattery()) {
                    final Drawable b = batteryDrawable(remote.getBatteryState());
                    if (b != null) {
                        if (remote.getBatteryState() == RemoteController.BatteryState.COMPLETED) {
                            // no charging icon if charge completed.
                            batteryIcon.setVisibility(View.INVISIBLE);
                        } else {
                            batteryIcon.setVisibility(View.VISIBLE);
                        }
                        batteryIcon.setImageDrawable(b);
                        return;
                    }
                }
                batteryIcon.setVisibility(ImageView.INVISIBLE);
            }
        }


        /**
         * Decides whether the mini player is shown and, when it is, which player view fits the
         * zone's current input.
         */
        private void updatePlayerView(final Zone device) {

            boolean showplayer;
            final boolean powerOn   = isPowerOn();

            // The player shows only when the zone is powered, its host is ACTIVE and not UPDATING,
            // and, as the next check adds, the host UI is the normal one.
            showplayer = powerOn && isPowerOn()
                    && device.getHost().getState() == RemoteConnection.ConnectionState.ACTIVE
                    && device.getHost().getUpdateState().getState() != FirmwareUpdater.UpdateState.UPDATING;

            if (device.getHost().getDeviceUi() != RemoteController.DeviceUi.DEVICE_UI_NORMAL) {
                showplayer = false;
            }

            // Hiding returns at once, so no player view is built for a hidden frame.
            if (powerOn && showplayer) {
                setPlayerVisibility(View.VISIBLE);
            } else {
                setPlayerVisibility(View.INVISIBLE);
                return;
            }
            // With no current selector yet, or a detached fragment, the player that is already
            // there is kept.
            if (null == device.getCurrentSelector()) {
                return;
            }

            if (null == getActivity()) {
                return;
            }
            // Network sources are sorted by service type first, then tuners (DAB gets its own
            // view), then a CD input when the device declares CD control, and everything else gets
            // a title-only selector view. For example, a THIS_DEVICE network source on a host that
            // is not room-registered gets TitleOnlyPanel.
            if (device.isNetworkSource()) {
                if (device.getSelectorInfo().getServiceType() == ServiceType.THIS_DEVICE) {
                    if (device.getHost().isRoomRegistered()) {
                        setPlayer(new PlaybackPlayerView(getActivity().getApplicationContext(),
                                R.layout.layout_player_mini_grp_upnp,
                                device));
                    } else {
                        setPlayer(new TitleOnlyPanel(getActivity().getApplicationContext(),
                                R.layout.layout_player_mini_grp_general,
                                device));
                    }
                } else if (device.getSelectorInfo().getServiceType() == ServiceType.SPOTIFY) {
                    setPlayer(new SpotifyArtView(getActivity().getApplicationContext(),
                            R.layout.layout_player_mini_grp_netusb,
                            device));
                } else {
                    setPlayer(new NowPlayingPanel(getActivity().getApplicationContext(),
                            R.layout.layout_player_mini_grp_netusb,
                            device));
                }
            } else if (DeviceInfoUtil.isTuner(device.getCurrentSelector().getType())) {
                if (device.getCurrentSelector().getType() == ConnectionType.TUNER_DAB) {
                    setPlayer(new DabTunerMiniPlayer(getActivity().getApplicationContext(),
                            R.layout.layout_player_mini_grp_dab_tuner,
                            device));
                } else {
                setPlayer(new RadioFreqPanel(getActivity().getApplicationContext(),
                        R.layout.layout_player_mini_grp_tuner,
                        device));
                }
            } else if (device.getCurrentSelector().getType() == ConnectionType.TV_CD &&
                    device.getHost().getDeviceInfo().getCdPlayerControl() != DeviceBrands.CdPlayerControl.NONE) {
                setPlayer(new CdPlayerView2(getActivity().getApplicationContext(),
                        R.layout.layout_player_mini_grp_cd_player,
                        device));
            } else {
                setPlayer(new SelectorTitleView(getActivity().getApplicationContext(),
                        R.layout.layout_player_mini_grp_general,
                        device));
            }

        }

        final void openDevice() {
            getChildFragmentManager();
            // Acts only when the host is ACTIVE. A host whose previous update state was
            // FORCE_UPDATE gets the force dialog instead of navigation.
            RemoteController remote = groupItem.getDevice().getHost();
            Zone device = groupItem.getDevice();

            if (null == remote) return;
            switch (remote.getState()) {
                case ACTIVE:
                    if (remote.getUpdateState().getPreviousState() == FirmwareUpdater.UpdateState.FORCE_UPDATE) {
                        updateDialogController.showForceDialog(getActivity(), device);
                        return;
                    }
                    // The shared connection state is reset before this screen hands over to
                    // another screen.
                    ConnectionState.getInstance().reset();
                    // The measurement screen takes precedence. The remote opens only from the
                    // normal UI, so any other UI state leaves the tap with no effect.
                    if (isDiracActive(device)) {
                        Navigator.launchMeasurement(getActivity(), device);
                    } else {
                        if (device.getHost().getDeviceUi() == RemoteController.DeviceUi.DEVICE_UI_NORMAL) {
                            Navigator.openRemote(getActivity(), device);
                        }
                    }
                    break;
            }
        }

        /**
         * True only for the MAIN zone of a host that has a picture controller and whose UI is one
         * of the six measurement-related DeviceUi values listed.
         */
        private boolean isDiracActive(Zone device) {
            boolean diracActive = false;
            DiracSlotController controller = device.getHost().getPictureControl();
            if (controller != null) {
                // Fully qualified because this Zone is the device-info zone id, not the audio Zone
                // class imported above.
                if (device.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
                    RemoteController.DeviceUi deviceUi = device.getHost().getDeviceUi();
                    if (deviceUi == RemoteController.DeviceUi.DEVICE_UI_SELECT_SOUND_CORR_SYSTEM
                            || deviceUi == RemoteController.DeviceUi.DEVICE_UI_DIRAC_MEASUREMENT
                            || deviceUi == RemoteController.DeviceUi.DEVICE_UI_DIRAC_SP_SETTING
                            || deviceUi == RemoteController.DeviceUi.DEVICE_UI_DIRAC_CANCELLED
                            || deviceUi == RemoteController.DeviceUi.DEVICE_UI_DIRAC_COMPLETED
                            || deviceUi == RemoteController.DeviceUi.DEVICE_UI_DIRAC_PROCESSING) {
                        diracActive = true;
                    }
                }
            }
            return diracActive;
        }

        private boolean isInitialSetup(Zone device2) {
            return device2.getHost().getDeviceUi() == RemoteController.DeviceUi.DEVICE_UI_INITIAL_SETUP;
        }

        /**
         * Only the index is stored, in the arguments Bundle, which Android keeps when the state
         * adapter recreates the fragment; the GroupItem is looked up later.
         */
        public static DevicePageFragment newInstance(int position) {
            DevicePageFragment fragment = new DevicePageFragment();
            fragment.setPosition(position);
            return fragment;
        }

        /**
         * Also true for INITIAL_SETUP, so a zone in initial setup matches both this check and
         * isInitialSetup.
         */
        private boolean isMultiSpeakerSetup(Zone device2) {
            RemoteController.DeviceUi deviceUi = device2.getHost().getDeviceUi();
            return (deviceUi) == RemoteController.DeviceUi.DEVICE_UI_INITIAL_SETUP ||
                    deviceUi == RemoteController.DeviceUi.DEVICE_UI_OTHER_SOUND_CORR_SYSTEM;
        }

        /**
         * The order matters because INITIAL_SETUP also satisfies isMultiSpeakerSetup.
         * INITIAL_SETUP gets the two-line setup text, OTHER_SOUND_CORR_SYSTEM gets the
         * multi-speaker line plus the same second line, and an active measurement UI gets a single
         * line. Any other state gives empty text.
         */
        private String buildDiracMessage(Zone device2) {
            if (isInitialSetup(device2)) {
                return ResourceUtils.getStringById(R.string.dirac_is_message1) + "\n" +
                        ResourceUtils.getStringById(R.string.dirac_is_message2);
            } else if (isMultiSpeakerSetup(device2)) {
                return ResourceUtils.getStringById(R.string.dirac_ms_message1) + "\n" +
                        ResourceUtils.getStringById(R.string.dirac_is_message2);
            } else if (isDiracActive(device2)) {
                return ResourceUtils.getStringById(R.string.dirac_ss_message1);
            }
            return "";
        }

        /**
         * Slides contentFrame up into view or down out of view. A request for the state it is
         * already in does nothing, which prevents restarting the animation on repeated updates.
         */
        private void setPlayerVisibility(int visibility) {
            if (null == contentFrame) {
                return;
            }
            if (visibility == View.VISIBLE) {
                if (contentFrame.getVisibility() == View.VISIBLE) {
                    return;
                }
                contentFrame.setVisibility(View.VISIBLE);
                // The frame starts one frame-height down and animates to 0, so it slides up into
                // place.
                contentFrame.setTranslationY(contentFrame.getHeight());
                ViewAnimator.translateYToWithCallback(contentFrame, 0, null);
            } else {
                if (contentFrame.getVisibility() == View.INVISIBLE) {
                    return;
                }
                // While hiding, the frame stays VISIBLE during the slide, and the callback handed
                // to the animator runs when the slide ends.
                contentFrame.setTranslationY(0);
                ViewAnimator.translateYToWithCallback(
                        contentFrame,
                        contentFrame.getHeight(),
                        new VisibilityHideCallback(this));
            }
        }

        private void setPosition(final int position) {
            Bundle args = new Bundle();
            args.putInt("position", position);
            // setArguments is allowed only before the fragment is added, which newInstance ensures
            // by calling this right after construction.
            setArguments(args);
        }

        /**
         * Covers the page with a blocking mask and message while measurement or multi-speaker
         * setup is in progress; making the mask clickable stops taps from reaching the buttons
         * beneath it.
         */
        private void updateDeviceUi(final Zone device2) {

            boolean showMask = device2.getHost().getDeviceUi()
                    == RemoteController.DeviceUi.DEVICE_UI_NORMAL;

            showMask = isDiracActive(device2) ||
                    isMultiSpeakerSetup(device2);


            prohibitMask.setVisibility(showMask ? View.VISIBLE : View.INVISIBLE);
            prohibitMask.setClickable(showMask);
            prohibitLabel.setVisibility(showMask ? View.VISIBLE : View.INVISIBLE);

            // The logo and start button show only for the measurement UI, not for multi-speaker
            // setup, although both show the mask.
            diracLiveLogo.setVisibility(isDiracActive(device2) ? View.VISIBLE : View.INVISIBLE);
            diracStartButtonFrame.setVisibility(isDiracActive(device2) ? View.VISIBLE : View.INVISIBLE);

            prohibitLabel.setText(buildDiracMessage(device2));

        }

        private void setButtonsVisibility(int visibility) {
            // group edit button is only visible if multiroom capable
            switch(groupItem.getDevice().getZoneInfo().getMode()) {
                case MASTER:
                case MASTER_SLAVE:
                    if (groupItem.getDevice().getRemoteControl().isEnabled() &&
                            groupItem.getDevice().getHost().getDeviceInfo().isMultiroomCapable())
                        groupEditButton.setVisibility(visibility);
                    else
                        groupEditButton.setVisibility(View.INVISIBLE);
                    break;
                default:
                    groupEditButton.setVisibility(View.INVISIBLE);
                    break;
            }
            powerButton.setVisibility(visibility);
            // The selected state mirrors power, so the button reflects on or off whenever
            // visibility is refreshed.
            powerButton.setSelected(groupItem.getDevice().isPowerOn());
            infoButton.setVisibility(visibility);
        }

        /**
         * Translates the host's firmware-update state into button states, the update badge with
         * its click behaviour, and dialogs. For example, FORCE_UPDATE keeps room and power usable
         * but blocks info and group edit. It opens the force dialog by itself only for the zone
         * that was active when the screen resumed, and only while the host reports no update
         * running.
         */
        private void updateFirmwareButton(final Zone device) {
            switch (device.getHost().getUpdateState().getState()) {
                case REQUEST_UPDATE:

                    setButtonState(PageButtonState.ENABLE);
                    updateButton.setEnabled(true);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setOnClickListener(new StatusClickListener(this, device));

                    break;
                case FORCE_UPDATE:

                    setButtonState(PageButtonState.FORCEUPDATE);
                    updateButton.setEnabled(true);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setOnClickListener(new DeviceConnectListener(this, device));

                    if (activeDevice == device && !device.getHost().isUpdating()) {
                        updateDialogController.showForceDialog(getActivity(), device);
                    }

                    break;
                case CANCEL_SEQUENCE:

                    // A cancelled forced update stays restrictive: a previous FORCE_UPDATE gives
                    // FORCEUPDATE, and any other previous state gives ENABLE.
                    setButtonState((device.getHost().getUpdateState().getPreviousState() ==
                            FirmwareUpdater.UpdateState.FORCE_UPDATE) ? PageButtonState.FORCEUPDATE :
                            PageButtonState.ENABLE);
                    updateButton.setEnabled(true);
                    updateButton.setVisibility(View.VISIBLE);
                    updateButton.setOnClickListener(new UpdateClickListener(this, device));

                    break;
                case UPDATING:

                    setButtonState(PageButtonState.DISABLE);
                    // Hidden immediately, without the slide used by setPlayerVisibility, so the
                    // player vanishes as soon as updating starts.
                    contentFrame.setVisibility(View.INVISIBLE);
                    updateButton.setEnabled(false);
                    updateButton.setVisibility(View.INVISIBLE);
                    updateDialogController.showProgressDialog(device);

                    break;
                case SUCCESS:

                    setButtonState(PageButtonState.DISABLE);
                    updateButton.setEnabled(false);
                    updateButton.setVisibility(View.INVISIBLE);
                    // The result dialog waits until the host no longer reports that it is
                    // updating.
                    if (!device.getHost().isUpdating()) {
                        updateDialogController.showSuccessDialog(device);
                    }

                    break;
                case ERROR:

                    setButtonState(PageButtonState.DISABLE);
                    updateButton.setEnabled(false);
                    updateButton.setVisibility(View.INVISIBLE);
                    if (!device.getHost().isUpdating()) {
                        updateDialogController.showErrorDialog(device);
                    }

                    break;
                case FINISH_SEQUENCE:

                    setButtonState(PageButtonState.DISABLE);
                    updateButton.setEnabled(false);
                    updateButton.setVisibility(View.INVISIBLE);
                    updateDialogController.dismiss();

                    break;
                // Any other state means normal buttons, no badge and no dialog.
                default:

                    setButtonState(PageButtonState.ENABLE);
                    updateButton.setEnabled(false);
                    updateButton.setVisibility(View.INVISIBLE);
                    updateDialogController.dismiss();

                    break;
            }
        }

        private void setControlsEnabled(boolean enabled) {
            // Example: power on but updateEnabled false disables both buttons. Hints are cancelled
            // whenever the buttons go disabled, because they point at those buttons.
            enabled = updateEnabled && enabled;
            infoButton.setEnabled(enabled);
            groupEditButton.setEnabled(enabled);
            if (!enabled) {
                dismissHints();
            }
        }

        final void setPowerState(boolean powerOn) {
            // Only the request and the analytics event happen here; the button itself is updated
            // when onChanged receives POWER.
            groupItem.getDevice().getRemoteControl().setPower(powerOn);
            AnalyticsTracker.getInstance().trackPowerState(powerOn);
        }

        private void setRoomMask(boolean powerOn) {
            // The room image is reloaded first, then the on or off mask drawable is laid over it.
            ImageLoader.getInstance().load(
                    roomButton,
                    groupItem.getDevice());
            if (powerOn) {
                roomImageMask.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.grp_picture_mask));
            } else {
                roomImageMask.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.grp_picture_mask_off));
            }
        }

        private void registerListeners() {
            // Pairs with unregisterListeners in onPause. The page also registers with the host's
            // playback control, whose list callbacks are empty in this class.
            groupItem.getDevice()
                    .addListener(DevicePageFragment.this);
            groupItem.getDevice().getHost().getPlaybackControl()
                    .addListener(DevicePageFragment.this);
        }

        private void updateLinkCount() {
            // The badge shows the member count, so two enabled slaves show 2; null or empty
            // members hide both the icon and the number.
            if (null != groupItem.getMembers() &&
                    groupItem.getMembers().size() != 0) {
                linkIcon.setVisibility(View.VISIBLE);
                linkNumLabel.setVisibility(View.VISIBLE);
                linkNumLabel.setText(
                        String.format(Locale.getDefault(), "%d", groupItem.getMembers().size()));
            } else {
                linkIcon.setVisibility(View.INVISIBLE);
                linkNumLabel.setVisibility(View.INVISIBLE);
            }
        }

        private void unregisterListeners() {
            // Tolerates a null groupItem, which onDestroy sets and which stays unset if
            // onViewReady found no adapter.
            if (null != groupItem && null != groupItem.getDevice()) {
                groupItem.getDevice()
                        .removeListener(DevicePageFragment.this);
                groupItem.getDevice().getHost().getPlaybackControl()
                        .removeListener(DevicePageFragment.this);
            }
        }

        private void dismissHints() {
            // The hint group is also forgotten, so showHints builds a new one next time.
            if (null != hintGroup) {
                hintGroup.cancel();
                hintGroup = null;
            }
        }

        final boolean isPowerOn() {
            // groupItem itself must be set; only a null zone inside it yields false.
            return groupItem.getDevice() != null && groupItem.getDevice().isPowerOn();
        }

        private void bindViews() {
            // Full rebuild of the page from the zone's current state, run on every onAppReady. It
            // returns early until the page view exists and the fragment is attached to its parent.
            if (null == pageView || null == pageView.get() || null == getParentFragment()) {
                return;
            }

            if (updateDialogController != null) {
                // Any dialog left from the previous bind is closed before the state is evaluated
                // again; updateFirmwareButton below may open a fresh one.
                updateDialogController.dismiss();
            }

            // A lone page fills the width. Otherwise side padding, rounded to the nearest pixel by
            // adding 0.5, leaves room for the neighbours; for example, 23.6px becomes 24.
            if (((GroupSelectFragment) getParentFragment()).pagerAdapter.isSingleItem()) {
                pageView.get().setPadding(0, 0, 0, 0);
            } else {
                final int padding = (int)(ResourceUtils.getDimensionValue(R.dimen.group_select_padding) + 0.5f);
                pageView.get().setPadding(padding, 0, padding, 0);
            }

            // view binds

            roomNameLabel = pageView.get().findViewById(R.id.room_name_label);
            roomButton      = pageView.get().findViewById(R.id.button_room);
            roomImageMask   = pageView.get().findViewById(R.id.room_image_mask);
            batteryIcon     = pageView.get().findViewById(R.id.battery_icon);
            updateButton    = pageView.get().findViewById(R.id.update_button);
            subList         = pageView.get().findViewById(R.id.sub_list);
            powerButton     = pageView.get().findViewById(R.id.button_power);
            infoButton      = pageView.get().findViewById(R.id.button_info);
            groupEditButton= pageView.get().findViewById(R.id.button_group_edit);
            // Starts enabled; updateFirmwareButton or the non-ACTIVE branch below may turn it off.
            updateEnabled   = true;

            linkIcon    = pageView.get().findViewById(R.id.link_icon);
            linkNumLabel    = pageView.get().findViewById(R.id.link_num_label);

            contentFrame      = pageView.get().findViewById(R.id.content_frame);
            prohibitMask    = pageView.get().findViewById(R.id.prohibit_black_mask);
            prohibitLabel   = pageView.get().findViewById(R.id.prohibit_label);
            diracLiveLogo    = pageView.get().findViewById(R.id.dirac_live_logo);
            diracStartButtonFrame    = pageView.get().findViewById(R.id.dirac_start_button_frame);
            diracStartButton    = pageView.get().findViewById(R.id.dirac_start_button);

            diracStartButton.setOnClickListener(new RetryClickListener(this));

            View updatingFrame = pageView.get().findViewById(R.id.connecting_frame);
            View disconnFrame = pageView.get().findViewById(R.id.disconnect_frame);

            roomNameLabel.setText(groupItem.getDevice().getNameOrDefault());
            updateLinkCount();

            // These run after every view reference is bound because both write to the frame, mask
            // and labels found just above.
            updatePlayerView(groupItem.getDevice());
            updateDeviceUi(groupItem.getDevice());

            // leaving this block early keeps the disconnect frame as it was just set
            frameState:
            {
                // CONNECTING shows the connecting frame. ACTIVE and SLEEP hide both frames. Any
                // other state shows the disconnect frame with its delete button, unless the update
                // state is UPDATING, SUCCESS or ERROR, in which case both frames are hidden.
                switch (groupItem.getDevice().getHost().getState()) {
                    case CONNECTING:
                        updatingFrame.setVisibility(View.VISIBLE);
                        disconnFrame.setVisibility(View.GONE);
                        // The mask is hidden under the connection frames even if updateDeviceUi
                        // has just shown it.
                        prohibitMask.setVisibility(View.INVISIBLE);
                        break frameState;
                    case ACTIVE:
                    case SLEEP:
                        updatingFrame.setVisibility(View.GONE);
                        break;
                    default:
                        updatingFrame.setVisibility(View.GONE);
                        switch(groupItem.getDevice().getHost().getUpdateState().getState()) {
                            case UPDATING:
                            case SUCCESS:
                            case ERROR:
                                break;
                            default:
                                disconnFrame.setVisibility(View.VISIBLE);
                                TextView t = disconnFrame.findViewById(R.id.message_label);
                                t.setText(R.string.connectErrorMessage);
                                prohibitMask.setVisibility(View.INVISIBLE);
                                View delete = disconnFrame.findViewById(R.id.delete_button);
                                delete.setOnTouchListener(new TouchUpListener(this));
                                break frameState;
                        }
                        break;
                }

                disconnFrame.setVisibility(View.GONE);
            }

            // slave list
            if (slaveAdapter != null) {
                // The previous adapter is released before the ACTIVE branch builds a new one
                // below.
                slaveAdapter.release();
            }

            switch (groupItem.getDevice().getHost().getState()) {
                case ACTIVE:
                    setRoomMask(isPowerOn());
                    pageView.get().setVisibility(View.VISIBLE);

                    powerButton.setSelected(groupItem.getDevice().isPowerOn());
                    powerButton.setOnClickListener(new PowerToggleClickListener(this));
                    infoButton.setOnClickListener(new DeviceOptionsClickListener(this));
                    groupEditButton.setOnClickListener(new DeviceSettingsClickListener(this));

                    updateBatteryIcon(batteryIcon, groupItem.getDevice().getHost());

                    // Only masters carry members. Each slave becomes a row, and a row registers as
                    // a listener on its zone as soon as it is built.
                    if (null != groupItem.getMembers()) {
                        subList.setVisibility(ListView.VISIBLE);
                        List<MenuKit.ChannelListItem> list = new ArrayList<>();
                        for (final Zone slaveDevice : groupItem.getMembers()) {
                            list.add(new SlaveListAdapter(slaveDevice));
                        }
                        slaveAdapter = new MenuKit.ChannelListAdapter(getActivity(), list);
                        subList.setAdapter(slaveAdapter);
                    } else {
                        subList.setVisibility(ListView.INVISIBLE);
                        subList.setAdapter(null);
                        if (slaveAdapter != null) {
                            slaveAdapter.release();
                            slaveAdapter = null;
                        }
                    }

                    setButtonsVisibility(View.VISIBLE);
                    updateFirmwareButton(groupItem.getDevice());

                    // Hints appear only on the page the pager has settled on.
                    if (selectedDevice == groupItem.getDevice()) {
                        showHints();
                    }

                    break;

                // Hosts that are not ACTIVE, including SLEEP, get the room image with the off mask
                // and blocked buttons. Power and info stay visible after an update ends in SUCCESS
                // or ERROR.
                default:

                    setRoomMask(false);
                    pageView.get().setVisibility(View.VISIBLE);

                    switch (groupItem.getDevice().getHost().getUpdateState().getState()) {
                        case SUCCESS:
                        case ERROR:
                            setButtonsVisibility(View.VISIBLE);
                            break;
                        default:
                            setButtonsVisibility(View.INVISIBLE);
                            break;
                    }

                    subList.setVisibility(ListView.INVISIBLE);
                    batteryIcon.setVisibility(View.INVISIBLE);
                    // updateFirmwareButton may show the badge and pick a button state, but the two
                    // lines after it hide the badge and force DISABLE whatever it chose.
                    updateFirmwareButton(groupItem.getDevice());
                    updateButton.setVisibility(View.INVISIBLE);
                    setButtonState(PageButtonState.DISABLE);

                    break;
            }
            // The room button gets its listener in every connection state, including the
            // non-ACTIVE ones.
            roomButton.setOnClickListener(new RetryClickListener(this));
        }

        private void showHints() {
            // hints
            if (null != hintGroup) {
                hintGroup.cancel();
                hintGroup = null;
            }
            List<HintOverlayManager.HintEntry> entries = new ArrayList<>();
            // Hints are added only for buttons that are both enabled and visible; when neither
            // qualifies, no hint group is created and nothing is scheduled.
            if (infoButton.isEnabled() && infoButton.getVisibility() == View.VISIBLE) {
                entries.add(new HintOverlayManager.HintEntry(SettingsStore.Tip.tipSettingsButton, infoButton));
            }
            if (groupEditButton.isEnabled() && groupEditButton.getVisibility() == View.VISIBLE) {
                entries.add(new HintOverlayManager.HintEntry(SettingsStore.Tip.tipGroupEditButton, groupEditButton));
            }
            if (0 != entries.size()) {
                hintGroup = new HintOverlayManager.HintGroup(entries);
            }
            if (null != hintGroup) {
                hintGroup.scheduleShow();
            }
        }

        @Override
        public void onDestroy() {
            LogUtil.LogTags.viewLogger.debug("      " +
                    "PageFragment::onDestroy ()" + this);
            // Last release of the slave rows. groupItem is then cleared, which unregisterListeners
            // tolerates.
            if (slaveAdapter != null) {
                slaveAdapter.release();
                slaveAdapter = null;
            }
            groupItem = null;
            super.onDestroy();
        }

        @Override
        public void onPause() {
            LogUtil.LogTags.viewLogger.info("      " +
                    "PageFragment::onPause(" + position + ")");
            // Undoes onAppReady. It stops listening, closes the standby dialog, clears the
            // drawables on the page's images, drops the slave adapter and removes the mini player.
            // The next onAppReady rebuilds all of these through bindViews.
            if (null != hintGroup) {
                hintGroup.cancel();
            }
            unregisterListeners();
            if (null != netStandbyHelper) {
                netStandbyHelper.dismiss();
            }
            if (roomButton != null) {
                roomButton.setImageDrawable(null);
            }
            if (roomImageMask != null) {
                roomImageMask.setImageDrawable(null);
            }
            if (powerButton != null) {
                powerButton.setImageDrawable(null);
            }
            if (infoButton != null) {
                infoButton.setImageDrawable(null);
            }
            if (groupEditButton != null) {
                groupEditButton.setImageDrawable(null);
            }
            if (batteryIcon != null) {
                batteryIcon.setImageDrawable(null);
            }
            if (updateButton != null) {
                updateButton.setImageDrawable(null);
            }
            if (linkIcon != null) {
                linkIcon.setImageDrawable(null);
            }
            if (null != subList) {
                subList.setAdapter(null);
            }
            if (null != slaveAdapter) {
                slaveAdapter.release();
                slaveAdapter = null;
            }
            if (null != contentFrame && null != nowPlayingView) {
                contentFrame.removeView(nowPlayingView.getView());
            }
            super.onPause();
        }


        // -----------------------------------------------------------------
        // fragment callbacks
        // -----------------------------------------------------------------
        @Override
        public View onCreateView(final LayoutInflater inflater,
                                 final ViewGroup container,
                                 final Bundle savedInstanceState) {
            // Only inflates the page; binding waits for onViewReady and onAppReady.
            return inflater.inflate(R.layout.fragment_search_group_select_page, container, false);
        }

        @Override
        public void onDeviceInfoChanged(DeviceInfo2 old, DeviceInfo2 dstate) {
            // The player choice is redone because it reads the selector and device info.
            updatePlayerView(groupItem.getDevice());
        }

        @Override
        public void onReady(Zone device) {}

        @Override
        public void onChanged(Zone device, RemoteController.Change change) {

            // Checks the host of this page's own zone, not the device argument. While that host is
            // not ACTIVE, only room-image and firmware changes are applied, since the rest of the
            // page is blocked.
            if (groupItem.getDevice().getHost().getState() != RemoteConnection.ConnectionState.ACTIVE) {
                switch (change) {
                    case ROOM_IMAGE:
                        setRoomMask(false);
                        break;
                    case FW_UPDATE:
                        updateFirmwareButton(device);
                        break;
                }

            } else {
                // Once ACTIVE, each change refreshes only the views it affects; for example, POWER
                // updates the power button, the button enablement, the player and the room mask
                // together.
                switch (change) {
                    case SELECTOR:
                        updatePlayerView(groupItem.getDevice());
                        break;
                    case ROOM_NAME:
                        roomNameLabel.setText(device.getNameOrDefault());
                        break;
                    case ROOM_IMAGE:
                        setRoomMask(isPowerOn());
                        break;
                    case POWER:
                        powerButton.setSelected(isPowerOn());
                        setControlsEnabled(isPowerOn());
                        updatePlayerView(device);
                        setRoomMask(isPowerOn());
                        break;
                    case BATTERY:
                        updateBatteryIcon(batteryIcon, groupItem.getDevice().getHost());
                        break;
                    case FW_UPDATE:
                        updateFirmwareButton(device);
                        break;
                    case ROOM_COLOR:
                        if (null != slaveAdapter) {
                            slaveAdapter.notifyDataSetChanged();
                        }
                        break;
                    case GROUP:
                        updateLinkCount();
                        break;
                    case ON_FOCUS:
                        showHints();
                        return;
                    case DEVICE_UI_STATUS:
                        updateDeviceUi(device);
                        updatePlayerView(device);
                        break;
                    case UPNP_RENDERER_DISCOVERED:
                    case UPNP_RENDERER_LOST:

                        updatePlayerView(groupItem.getDevice());
                        break;
                }
            }
        }

        /**
         * The playback-list callbacks are ignored; the page reacts only to zone changes.
         */
        @Override
        public void onListChanged(NetUsbList list) {}

        @Override
        public void onScreenChanged(MediaQueue.NetUsbScreen screen, MediaQueue.NetUsbChangeType changeType) {}

        @Override
        public void onCellChanged(CellModel cell) {}

        @Override
        public void onStorageChanged(MediaQueue.NetUsbStorageType type) {}

        @Override
        public void onMessage(String header, String content) {}

        @Override
        public void onViewReady(final View view, Bundle savedInstanceState) {
            // Runs once per page view. It restores the position, copies this page's GroupItem from
            // the parent's adapter, creates the dialog controller and picks the background view.
            // The rest of the binding waits for onAppReady.
            pageView = new WeakReference<>(view);
            position = 0;
            if(getArguments() != null) {
                position = getArguments().getInt("position");
            }
            LogUtil.LogTags.viewLogger.debug("      " +
                    "PageFragment::onViewCreatedSafe(" + position + ")");

            if (null != getParentFragment() && ((GroupSelectFragment) getParentFragment()).pagerAdapter!= null) {
                // Looked up by the stored position, so the parent's adapter must still cover that
                // index or getGroupItem throws.
                groupItem = ((GroupSelectFragment) getParentFragment()).pagerAdapter.getGroupItem(getArguments().getInt("position")).copy();
            }

            FrameLayout f = pageView.get().findViewById(R.id.popup_parent_frame);
            updateDialogController = new UpdateDialogController(getActivity(), f);
            View solid;
            // One brand shows a hairline and a coloured control background; every other brand
            // shows the plain solid view.
            if (Brand.current() == Brand.integra) {
                View hairline = view.findViewById(R.id.hairline_view);
                solid = view.findViewById(R.id.control_background_view);
                hairline.setVisibility(View.VISIBLE);
                solid.setBackgroundColor(ResourceUtils.getColor2(R.color.C023));
            } else {
                solid = view.findViewById(R.id.solid_view);
            }
            solid.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAppReady() {
            LogUtil.LogTags.viewLogger.info("      " +
                    "PageFragment::onResumeSafe(" + position + ")");
            // Listeners are registered before the views are bound; onPause undoes both.
            registerListeners();
            bindViews();
        }

        /**
         * One row in a master page's slave list. It listens to its own zone so the whole list
         * redraws when that zone changes.
         */
        class SlaveListAdapter implements MenuKit.ChannelListItem, Zone.Listener {

            /**
             * The row view most recently handed out by getView.
             */
            WeakReference<View> viewRef;

            final DevicePageFragment fragment = DevicePageFragment.this;
            Zone device;
            /**
             * Captured once at construction; getView shows this stored name.
             */
            private String name;

            private final View.OnTouchListener highlightListener = new HighlightTouchListener(this);
            private final View.OnTouchListener itemListener = new ItemTouchListener(this);
            private final View.OnTouchListener demoListener = new DemoTouchListener(this);

            @Override
            public boolean isSelectable() {
                return true;
            }

            SlaveListAdapter(final Zone d) {
                name = d.getNameOrDefault();
                device = d;
                // The row registers with its zone as soon as it is built; release undoes that.
                device.addListener(this);
            }

            /**
             * For a powered-on zone, NetStandbyHelper.stateOf decides whether a confirmation comes
             * first. SEND_NSBON and FORCE_OFF each show a dialog through the lazily created helper
             * and return without sending. Any other state, or a powered-off zone, sends the
             * inverted power state directly.
             */
            final void togglePower() {
                Zone target = device;
                boolean powerOn = !target.isPowerOn();

                if (target.isPowerOn()) {
                    switch(NetStandbyHelper.stateOf(target)) {
                        case SEND_NSBON:
                            if (null == netStandbyHelper) {
                                netStandbyHelper = new NetStandbyHelper();
                            }
                            // This confirmation is made against the page's own zone (the master),
                            // not this row's zone.
                            netStandbyHelper.confirm(
                                    getActivity(),
                                    groupItem.getDevice(),
                                    new ReleaseCallback(this));
                            return;
                        case FORCE_OFF:
                            if (null == netStandbyHelper) {
                                netStandbyHelper = new NetStandbyHelper();
                            }
                            netStandbyHelper.showConfirm(
                                    getActivity(),
                                    new SecondReleaseCallback(this));
                            return;
                    }
                }

                target.sendPower(powerOn);
            }

            @Override
            public View getView(LayoutInflater inflater, View view, int position) {
                ViewHolder vh;
                // Standard view-holder reuse: a recycled row keeps its ViewHolder in the view's
                // tag, and the code below sets the fields again for this zone.
                if (view == null) {
                    vh = new ViewHolder();
                    view = inflater.inflate(R.layout.layout_group_select_slave_cell, null);
                    vh.roomIcon = view.findViewById(R.id.room_icon);
                    vh.nameLabel = view.findViewById(R.id.room_name_label);
                    vh.batteryIcon = view.findViewById(R.id.battery_icon);
                    vh.updateButton = view.findViewById(R.id.update_button);
                    view.setTag(vh);
                } else {
                    vh = (ViewHolder) view.getTag();
                }
                viewRef = new WeakReference<>(view);

                ImageLoader.getInstance().load(
                        vh.roomIcon,
                        device, device.isPowerOn());

                vh.nameLabel.setText(name);
                view.setOnTouchListener(highlightListener);

                vh.roomIcon.setOnTouchListener(highlightListener);
                vh.nameLabel.setOnTouchListener(highlightListener);
                view.setBackgroundDrawable(
                        ResourceUtils.getColoredDrawable(device.getRoomColor(),
                                "grp_list_base"));
                updateBatteryIcon(vh.batteryIcon, device.getHost());

                // The update state drives the row. REQUEST_UPDATE shows an enabled badge wired to
                // itemListener. FORCE_UPDATE, or a cancel after one, shows a badge wired to
                // demoListener and disables the icon and name. SUCCESS and FINISH_SEQUENCE hide
                // the badge and disable the row, and ERROR shows a disabled badge. The default
                // label sits mid-switch, which Java allows; it still catches only the states not
                // listed.
                switch(device.getHost().getUpdateState().getState()) {
                    case UPDATING:
                        vh.updateButton.setEnabled(false);
                        vh.roomIcon.setEnabled(false);
                        vh.nameLabel.setEnabled(false);
                        break;
                    default:
                        vh.updateButton.setVisibility(View.INVISIBLE);
                        vh.updateButton.setEnabled(false);
                        break;
                    case REQUEST_UPDATE:
                        vh.updateButton.setOnTouchListener(itemListener);
                        vh.updateButton.setVisibility(View.VISIBLE);
                        vh.updateButton.setEnabled(true);
                        vh.roomIcon.setEnabled(true);
                        vh.nameLabel.setEnabled(true);
                        break;
                    case CANCEL_SEQUENCE:
                        vh.updateButton.setVisibility(View.VISIBLE);
                        vh.updateButton.setEnabled(true);
                        if (device.getHost().getUpdateState().getPreviousState() == FirmwareUpdater.UpdateState.FORCE_UPDATE) {
                            vh.updateButton.setOnTouchListener(demoListener);
                            vh.roomIcon.setEnabled(false);
                            vh.nameLabel.setEnabled(false);
                        } else {
                            vh.updateButton.setOnTouchListener(itemListener);
                            vh.roomIcon.setEnabled(true);
                            vh.nameLabel.setEnabled(true);
                        }
                        break;
                    case FORCE_UPDATE:
                        vh.updateButton.setOnTouchListener(demoListener);
                        vh.updateButton.setVisibility(View.VISIBLE);
                        vh.updateButton.setEnabled(true);
                        vh.roomIcon.setEnabled(false);
                        vh.nameLabel.setEnabled(false);
                        break;
                    case FINISH_SEQUENCE:
                    case SUCCESS:
                        vh.updateButton.setVisibility(View.INVISIBLE);
                        vh.updateButton.setEnabled(false);
                        vh.roomIcon.setEnabled(false);
                        vh.nameLabel.setEnabled(false);
                        break;
                    case ERROR:
                        vh.updateButton.setVisibility(View.VISIBLE);
                        vh.updateButton.setEnabled(false);
                        vh.roomIcon.setEnabled(false);
                        vh.nameLabel.setEnabled(false);
                        break;
                }

                return view;
            }

            @Override
            public void release() {
                device.removeListener(this);
            }

            private class ViewHolder {
                ImageView roomIcon;
                TextView nameLabel;
                ImageView batteryIcon;
                ImageButton updateButton;

            }
            @Override
            public void onReady(Zone device) {}

            @Override
            public void onChanged(Zone device, RemoteController.Change change) {
                LogUtil.LogTags.dbgLogger.info(
                        "<slave> notify state changed!!! " + device.getZoneId().name());
                // Any of the listed changes redraws the whole list through the page's current
                // slaveAdapter, not just this row.
                switch (change) {
                    case ROOM_NAME:
                    case ROOM_IMAGE:
                    case BATTERY:
                    case POWER:
                    case FW_UPDATE:
                        if (null != slaveAdapter) {
                            slaveAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                }
            }
        }
    }

    // -----------------------------------------------------------------
    // fragment callbacks
    // -----------------------------------------------------------------
    @Override
    public void onPause() {
        LogUtil.LogTags.dbgLogger.debug("##Fragment::onPause() " + this);
        // Teardown mirrors onAppReady and refreshPager. It stops DeviceManager callbacks, detaches
        // the adapter, removes both zone listeners, cancels any toast, clears the tabs and saves
        // the selected page.
        DeviceManager.getInstance().removeDeviceListener(this);
        // The adapter is detached before pagerAdapter is dropped, so no page binds against an
        // adapter that is already gone.
        devicePager.setAdapter(null);
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                pagerAdapter.getGroupItem(i).getDevice()
                        .removeListener(multiroomStateListener);
            }
            pagerAdapter = null;
        }
        if(toastHandle != null) {
            toastHandle.cancel3();
            toastHandle = null;
        }
        pageChangeListenerHolder = null;
        if (null != previousDevices) {
            for (Zone device : previousDevices) {
                device.removeListener(multiroomOnlyListener);
            }
            previousDevices = null;
        }
        clearTabs();
        // Saved so that scrollToSelectedDevice can return to this page after the next resume.
        SelectedGroupPage.getInstance().save();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        LogUtil.LogTags.dbgLogger.info("##Fragment::onCreateView() " + this);
        return inflater.inflate(
                R.layout.fragment_search_group_select, container, false);
    }

    @Override
    public void onDevicesChanged(DeviceManager dm) {
        // Every change to the device list rebuilds the pager; the move, add and state callbacks
        // below are ignored.
        demoButton.setVisibility(DeviceManager.getInstance().isStandby() ? View.VISIBLE : View.INVISIBLE);
        refreshPager();
    }

    @Override
    public void onDeviceStateChanged(DeviceManager dm, RemoteController device, RemoteConnection.ConnectionState state) {}

    @Override
    public void onVisibleRemoved(List<Integer> positions) {
        refreshPager();
    }

    @Override
    public void onDeviceAdded(DeviceManager dm, RemoteController device) {}

    @Override
    public void onVisibleAdded(List<Zone> someList, List<Integer> positions) {
        refreshPager();
    }

    @Override
    public void onDeviceMoved(DeviceManager dm, List<RemoteController> remotes, int position2) {}

    @Override
    public void onViewReady(final View view, Bundle savedInstanceState) {
        LogUtil.LogTags.dbgLogger.info("##Fragment::onViewCreatedSafe() " + this);

        // Only one brand shows this background image.
        if (Brand.current() == Brand.pioneer) {
            ImageView bg = view.findViewById(R.id.background);
            bg.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.grp_background));
            bg.setVisibility(View.VISIBLE);
        }

        setupPager(view);
        bindTrackViews(view);

        demoButton          = view.findViewById(R.id.demo_button);
        demoButton.setOnClickListener(new RefreshClickListener(this));
    }

    @Override
    public void onVisibleUpdated(List<Zone> someList, List<Integer> position2) {
        refreshPager();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        LogUtil.LogTags.dbgLogger.info("##Fragment::onCreate() " + this);
    }

    @Override
    public void onAppReady() {
        LogUtil.LogTags.dbgLogger.debug("##Fragment::onResumeSafe() " + this);

        // An adapter is created and set first so that updatePagerLayout has one to read;
        // refreshPager then replaces it with a fresh adapter that also wires listeners and tabs.
        pagerAdapter = new GroupPagerAdapter(
                getChildFragmentManager(),
                DeviceManager.getInstance().copyVisibleDevices());
        updatePagerLayout();
        devicePager.setAdapter(pagerAdapter);
        // The active zone is captured here and then cleared in DeviceManager, with the main device
        // as a fallback when none was active.
        activeDevice = DeviceManager.getInstance().getActiveDevice();
        if (activeDevice == null) {
            activeDevice = DeviceManager.getInstance().getMainDevice();
        }
        DeviceManager.getInstance().setActiveDevice(null);
        DeviceManager.getInstance().addDeviceListener(this);
        refreshPager();
        demoButton.setVisibility(DeviceManager.getInstance().isStandby() ? View.VISIBLE : View.INVISIBLE);
        if (null != getActivity()) {
            ((ConnectionActivity)getActivity()).checkAppNotice();
            ((ConnectionActivity)getActivity()).checkNotice();
        }
    }

    private void setTrackVisibility(int visibility) {
        trackContainer.setVisibility(visibility);
        trackScroller.setVisibility(visibility);
        trackIndicator.setVisibility(visibility);
    }

    /**
     * Returns slave zones that are not themselves paged and not held by an update. It skips zones
     * already visible, zones UPDATING, and zones whose previous update state was FORCE_UPDATE; for
     * example, slaves A (visible), B (updating) and C (idle) give [C].
     */
    private List<Zone> collectSelectableDevices() {
        List<Zone> visible = DeviceManager.getInstance().copyVisibleDevices();
        List<Zone> invisible = DeviceManager.getInstance().getSlaveDevices();
        List<Zone> selectable = new ArrayList<>();
        for (Zone device : invisible) {
            if (visible.contains(device)
                    || device.getHost().getUpdateState().getState() == FirmwareUpdater.UpdateState.UPDATING
                    || device.getHost().getUpdateState().getPreviousState() == FirmwareUpdater.UpdateState.FORCE_UPDATE) {
                continue;
            }
            selectable.add(device);
        }
        return selectable;
    }

    public void scrollToSelectedDevice() {
        // Requires refreshPager to have run, because previousDevices is set only there.
        if (null == pagerAdapter || null == previousDevices || null == devicePager) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Moves to the first page whose zone SelectedGroupPage marks as selected. It then
            // reports a settled scroll so the indicator moves and selectDeviceAt runs. With no
            // match, the pager stays where it is.
            if (SelectedGroupPage.getInstance().isSelected(
                    pagerAdapter.
                    groupItems.get(i).device)) {

                devicePager.setCurrentItem(i);
                if (null != pageScrollListener) {
                    pageScrollListener.onPageScrolled(i, 0.0f, 0);
                }
                break;
            }
        }
    }

    private void clearTabs() {
        // Also detaches the pager's scroll listener, so the indicator stays idle until buildTabs
        // installs a new one.
        trackContainer.removeAllViews();
        tabHolders.clear();
        devicePager.setListener(null);
        pageScrollListener = null;
    }

    private void updatePagerLayout() {
        if (pagerAdapter.isSingleItem()) {
            devicePager.setPageMargin(0);
            devicePager.setOffscreenPageLimit(1);
        } else {
            // A negative margin pulls the neighbours in. For example, padding 24.5px and gap 8px
            // give (int)16.5 = 16 and then -32px, because the cast truncates the difference before
            // it is negated and doubled.
            final int margin = -((int)(ResourceUtils.getDimensionValue(R.dimen.group_select_padding) - ResourceUtils.getDimensionValue(R.dimen.group_select_gap))) * 2;
            devicePager.setPageMargin(margin);
            // Keeps up to three pages on each side alive, since the overlapping neighbours stay on
            // screen.
            devicePager.setOffscreenPageLimit(3);
        }
    }

    private void buildTabs() {
        if (null == getActivity()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        // Cleared first so that the tabs and tabHolders stay one-to-one with the current pages.
        clearTabs();

        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            ImageView cellView = (ImageView) inflater.inflate(R.layout.tab_group_select_item, trackContainer, false);
            // A tab is loaded in its lit form only when the host is ACTIVE and the zone is powered
            // on.
            boolean isOn = pagerAdapter.getGroupItem(i).getDevice().getHost().getState() == RemoteConnection.ConnectionState.ACTIVE &&
                    pagerAdapter.getGroupItem(i).getDevice().isPowerOn();
            ImageLoader.getInstance().load(
                    cellView,
                    pagerAdapter.getGroupItem(i).getDevice(), isOn);

            cellView.setOnClickListener(new RoomTabClickListener(this, i));
            TabHolder holder = new TabHolder(pagerAdapter.getGroupItem(i), cellView);
            // Keyed by zone, so a zone listed twice would keep only its last holder.
            tabHolders.put(pagerAdapter.getGroupItem(i).getDevice(), holder);
            trackContainer.addView(cellView);
        }
        // The strip and the scroll listener appear only for two or more pages; a single page has
        // nothing to track.
        if (pagerAdapter.getCount() > 1) {

            pageScrollListener = new PageScrollListener();
            devicePager.setListener(pageScrollListener);
            setTrackVisibility(View.VISIBLE);
        } else {
            devicePager.setListener(null);
            setTrackVisibility(View.INVISIBLE);
        }

    }

    /**
     * Rebuilds the pager from DeviceManager's visible zones. It swaps in a new adapter, moves
     * multiroomStateListener onto the new zones and resizes the pages. It then rebuilds the tabs,
     * watches the slaves again, restores the saved page and updates selectedDevice.
     */
    public void refreshPager () {
        if (pagerAdapter != null) {
            // The old adapter's zones are unregistered before it is discarded, so they stop
            // notifying this fragment.
            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                pagerAdapter.getGroupItem(i).getDevice()
                        .removeListener(multiroomStateListener);
            }
            pagerAdapter = null;
        }
        pagerAdapter = new GroupPagerAdapter(
                getChildFragmentManager(),
                DeviceManager.getInstance().copyVisibleDevices());
        devicePager.setAdapter(pagerAdapter);


        pagerAdapter.setDevices(DeviceManager.getInstance().copyVisibleDevices());
        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            pagerAdapter.getGroupItem(i).getDevice()
                    .addListener(multiroomStateListener);
        }
        pagerAdapter.notifyDataSetChanged();
        updatePagerLayout();
        buildTabs();
        // This must come before scrollToSelectedDevice, which returns early while previousDevices
        // is still null.
        observeDevices(collectSelectableDevices());
        scrollToSelectedDevice();
        int position = devicePager.getCurrentItem();
        // handle the case when no zone to be selected
        if(pagerAdapter.getCount() != 0) {
            // selectedDevice is set directly here because with a single page there is no scroll
            // listener to call selectDeviceAt.
            selectedDevice = pagerAdapter.groupItems.get(position).device;
        } else {
            selectedDevice = null;
        }
        if (getActivity() != null) {
            ((ConnectionActivity) getActivity()).updateAllStandbyButton();
        }
    }
}
