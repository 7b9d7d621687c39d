/*
 * Shows, for the active zone, a pager of selection grids with a tab strip above it and, for the
 * main zone, a personal preset strip. onAppReady reads the active device into the static device
 * field, builds the pager adapter and the tab labels, then registers for power changes; onPause
 * undoes this and clears device. Each page is a SelectorPageFragment that builds its cells from
 * its position (0 inputs, 1 network services, 2 Cast apps) and redraws only their selection
 * cursors on change callbacks. The nested cell classes and page fragments read the static device,
 * so they expect the parent to be between onAppReady and onPause.
 */
package com.obmelio.jp.newremote.view.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obmelio.jp.newremote.PermissionHelper;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.PrivacyConsent;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.control.NetUsbList;
import com.obmelio.jp.newremote.device.playback.UpnpDeviceRegistry;
import com.obmelio.jp.newremote.music.MusicAppManager;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectorFragment extends BaseFragment
        implements Zone.Listener {
    /**
     * Shared with every nested cell class and page fragment; assigned in onAppReady and set back
     * to null in onPause, so code that reads it outside that window meets null.
     */
    static Zone device;

    ViewPager pager;
    PersonalPresetView presetFragment;

    /**
     * Page asked for before the pager is ready; onAppReady applies it once and then resets it to
     * null.
     */
    private Integer pendingPage = null;

    private TabPagerAdapter tabAdapter;
    private ViewGroup tabContainer;
    private ViewGroup presetContainer;

    /**
     * One grid cell: getView binds a recycled or new view, onClick handles a tap and returns a
     * flag, and isSelected decides whether the cell's cursor frame is shown as selected.
     */
    interface CellItem {
        View getView(View convertView, LayoutInflater layoutInflater, Zone device);

        boolean onClick(Zone device);

        boolean isSelected(Zone host);
    }

    /**
     * Assumes tab child i is a TextView for pager page i, which buildTabs guarantees by adding one
     * label per page in order; the chosen tab gets Text_025 and all others Text_024.
     */
    private void highlightTab(int index) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            final TextView tabView = (TextView) tabContainer.getChildAt(i);
            tabView.setTextColor(i == index
                    ? ResourceUtils.getColor2(R.color.Text_025)
                    : ResourceUtils.getColor2(R.color.Text_024));
        }
    }

    /**
     * Rebuilt from scratch on each call; the strip appears only for the main zone with non-null
     * preset memory, otherwise presetFragment is null so later blink calls in onChanged and
     * onPause are skipped. The cast to AudioSettings relies on the main-zone device implementing
     * it.
     */
    private void refreshPresets() {
        presetContainer.removeAllViews();

        if (device.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
            final AudioSettings settings = (AudioSettings) device;
            if (settings.getPresetMemory() != null) {
                presetFragment = new PersonalPresetView((MainActivity) getActivity(), settings);
                presetContainer.addView(presetFragment.createView());
                presetContainer.setVisibility(View.VISIBLE);

                // Blinking starts only while powered; onChanged later starts or stops it as power
                // changes.
                if (device.isPowerOn()) {
                    presetFragment.startBlink();
                }
                return;
            }
        }

        presetFragment = null;
        presetContainer.setVisibility(View.GONE);
    }

    /**
     * Only onPageSelected does work, recoloring the tabs when the user swipes so the strip stays
     * in step with the pager.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private void highlightPage(int position) {
            SelectorFragment.this.highlightTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            highlightPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * The tabs list alone sets the page count and titles; without Cast support the count is 2
     * (Input, Net), with it 3, and getItem maps each position to a page fragment of the same
     * index.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        class TabItem {
            private final String title;
            private final List<CellItem> items = new ArrayList<>();

            TabItem(String title) {
                this.title = title;
            }

            String getTitle() {
                return title;
            }
        }

        private final List<TabItem> tabs = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm, Zone device) {
            super(fm);

            tabs.add(new TabItem(ResourceUtils.getStringById(R.string.inputTabInput)));
            tabs.add(new TabItem(ResourceUtils.getStringById(R.string.inputTabNet)));

            // The Cast tab needs both device-info support and an available Cast selector; if
            // either is false, position 2 never exists and no app page is created.
            if (device.getHost().getDeviceInfo().supportsGoogleCast() &&
                    device.isSelectorAvailable(ServiceType.GOOGLE_CAST)) {
                tabs.add(new TabItem(ResourceUtils.getStringById(R.string.inputTabGoogleCast)));
            }
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        /**
         * FragmentPagerAdapter calls this only when the child fragment manager has no fragment for
         * the position yet; the position travels as an argument, so the page rebuilds its kind
         * after recreation.
         */
        @Override
        public Fragment getItem(int position) {
            LogUtil.LogTags.dbgLogger.log("PageFragment newInstance");
            return SelectorPageFragment.newInstance(position);
        }

        public CharSequence getTabTitle(int position) {
            return tabs.get(position).getTitle();
        }
    }

    /***********************************************
     *              Inner class
     ************************************************/
    static class SelectorCellItem implements CellItem {
        /**
         * All three references are weak so cells do not keep the fragment or activity alive; each
         * get() assumes the referent still exists when a cell is drawn or tapped.
         */
        private final WeakReference<MainViewCallback> callback;
        private final WeakReference<SelectorFragment> selectorFragment;
        private final WeakReference<DeviceInfoUtil> info;

        SelectorCellItem(DeviceInfoUtil info,
                         MainViewCallback callback,
                         SelectorFragment selectorFragment) {
            this.info = new WeakReference<>(info);
            this.callback = new WeakReference<>(callback);
            this.selectorFragment = new WeakReference<>(selectorFragment);
        }

        @Override
        public View getView(View convertView, LayoutInflater layoutInflater, Zone device) {
            // Every input cell uses the same layout, so any recycled view can be rebound without
            // checking its shape.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_main_grid_selector_cell, null);
            }

            final ImageView iconView = (ImageView) convertView.findViewById(R.id.icon_image);
            final TextView textView = (TextView) convertView.findViewById(R.id.selector_name);
            iconView.setImageDrawable(info.get().getIcon().getIcon());
            textView.setText(info.get().getName());

            final ImageView cursor = (ImageView) convertView.findViewById(R.id.selector_cursor);
            // Cursor frame is tinted with the shared device's room color and marked selected when
            // this input is the current one.
            cursor.setImageDrawable(ResourceUtils.getColoredDrawable(SelectorFragment.device.getRoomColor(), "cmn_tile_cursor_frame"));
            cursor.setSelected(isSelected(device));

            return convertView;
        }

        @Override
        public boolean onClick(Zone host) {

            if (isSelected(host)) {
                final ConnectionType type = info.get().getType();
                if (!DeviceInfoUtil.isUsb(type)) {
                    if (DeviceInfoUtil.isNetworkSource(type)) {
                        selectorFragment.get().selectPageOne();
                        return true;
                    }
                    if (!host.isNetworkSource()) {
                        callback.get().onRefresh();
                        return true;
                    }
                }
                callback.get().refreshCurrentInput();
            } else {
                // The preset-change callback runs before the source switch is sent to the host.
                callback.get().onPresetChanged(info.get().getType());
                host.selectSource(info.get());
            }
            return true;
        }

        @Override
        public boolean isSelected(Zone host) {
            // Selected when this input's connection type equals the host's current selector type.
            return info.get().getType() == host.getSelectorType();
        }
    }

    /**
     * One cell per enabled network service on the Net page; taps pass consent and permission
     * checks before the service is chosen.
     */
    static class ServiceCellItem implements CellItem {
        private final WeakReference<DeviceInfo2> info;
        private final WeakReference<MainActivity> activity;

        ServiceCellItem(DeviceInfo2 info, MainActivity activity) {
            this.info = new WeakReference<>(info);
            this.activity = new WeakReference<>(activity);
        }

        private boolean canHandle() {

            return true;
        }

        /**
         * True while the host sits on the NET top screen showing a custom popup, unless this cell
         * is the local-device service; a tap then refreshes the current input instead of
         * selecting.
         */
        private boolean isNetTopPopup(Zone host) {
            return host.getSelectorInfo().getServiceType() == ServiceType.NET_TOP
                    && host.getSelectorInfo().getScreen() == MediaQueue.NetUsbScreen.CUSTOM_POPUP
                    && info.get().getServiceType() != ServiceType.THIS_DEVICE;
        }

        private void bindView(View view) {

        }

        @Override
        public View getView(View convertView, LayoutInflater layoutInflater, Zone host) {
            // Two layouts exist: the full one has a name label and the compact one is icon only. A
            // recycled view is checked by whether it contains selector_name, and reinflated when
            // its shape does not match this service, since the grid may hand over a view from the
            // other kind.
            if (convertView == null) {
                if (!info.get().isCompactType()) {
                    convertView = layoutInflater.inflate(R.layout.layout_main_grid_service_type1_cell, null);
                } else {
                    convertView = layoutInflater.inflate(R.layout.layout_main_grid_service_type2_cell, null);
                }
            } else {
                if (!info.get().isCompactType()) {
                    if ((TextView) convertView.findViewById(R.id.selector_name) == null) {
                        convertView = layoutInflater.inflate(R.layout.layout_main_grid_service_type1_cell, null);
                    }
                } else {
                    if ((TextView) convertView.findViewById(R.id.selector_name) != null) {
                        convertView = layoutInflater.inflate(R.layout.layout_main_grid_service_type2_cell, null);
                    }
                }
            }
            if (!info.get().isCompactType()) {
                final TextView textView = (TextView) convertView.findViewById(R.id.selector_name);
                textView.setText(info.get().getDisplayName());
            }
            final ImageView iconView = (ImageView) convertView.findViewById(R.id.icon_image);
            iconView.setImageDrawable(info.get().getIcon());
            // Compact cells show no text, so the name goes into the icon's content description
            // instead.
            if (info.get().isCompactType()) {
                iconView.setContentDescription(info.get().getDisplayName());
            }

            final ImageView cursor = (ImageView) convertView.findViewById(R.id.selector_cursor);
            cursor.setImageDrawable(ResourceUtils.getColoredDrawable(device.getRoomColor(), "cmn_tile_cursor_frame"));
            cursor.setSelected(isSelected(host));

            bindView(convertView);
            // Tag carries the service type id of the view this cell bound.
            convertView.setTag(info.get().getServiceType().getId());
            return convertView;
        }

        @Override
        public boolean onClick(Zone host) {
            if (!canHandle()) {
                return false;
            }

            if (device.isSelectorAvailable(info.get().getServiceType())) {
                // Cleared first so that only the consent branch below leaves a pending source
                // behind.
                device.setPendingSource((ServiceType) null);

                // Cast under the FY18 policy needs the active provider to be COMPLETE, otherwise
                // onHide is called; under FY19 it needs the GOOGLE provider enabled, otherwise
                // onShow is called. The FY18 check reads the shared device's host and the FY19
                // check reads the tapped host.
                if (info.get().getServiceType() == ServiceType.GOOGLE_CAST) {
                    if (PrivacyConsent.isFyPolicyApplicable(PrivacyConsent.FirmwareYear.FY18, device.getHost())) {
                        if (device.getHost().getInfoControl().getActiveProvider() != PrivacyConsent.ProviderFlag.COMPLETE) {
                            activity.get().onHide();
                            return false;
                        }
                    } else if (PrivacyConsent.isFyPolicyApplicable(PrivacyConsent.FirmwareYear.FY19, host.getHost())) {
                        if (!device.getHost().getInfoControl().isProviderEnabled(PrivacyConsent.ProviderFlag.GOOGLE)) {
                            activity.get().onShow();
                            return false;
                        }
                    }
                } else {
                    // Other eligible sources under FY19 need OBMELIO consent; the service is
                    // stored as the pending source before the consent screen opens, so it is known
                    // once consent is given.
                    if (PrivacyConsent.isFyPolicyApplicable(PrivacyConsent.FirmwareYear.FY19, host.getHost())) {
                        if (PrivacyConsent.isSourceEligible(info.get().getServiceType())) {
                            if (!device.getHost().getInfoControl().isProviderEnabled(PrivacyConsent.ProviderFlag.OBMELIO)) {
                                device.setPendingSource(info.get().getServiceType());
                                activity.get().showObmelioConsent();
                                return false;
                            }
                        }
                    }
                }
                // local content of this device needs a granted permission first
                if (info.get().getServiceType() == ServiceType.THIS_DEVICE) {
                    if (!PermissionHelper.hasStoragePermissions(activity.get())) {
                        // Request code 101 is sent with the storage permission request, and the
                        // tap ends here without selecting the service.
                        PermissionHelper.requestStoragePermissions(activity.get(), 101);
                        return false;
                    } else {
                        // With permission present, the UPnP registry is pointed at this host
                        // before selection continues.
                        UpnpDeviceRegistry.getInstance().switchTarget(host);
                    }
                }

                if (isNetTopPopup(host) || isSelected(host)) {
                    activity.get().refreshCurrentInput();
                    return false;
                }

                activity.get().setPendingDevice(info.get().getServiceType());
            } else if (isSelected(host)) {
                activity.get().onRefresh();
                return false;
            }

            // Reached after setPendingDevice, or when the service is not selectable and not the
            // current one.
            host.selectNetDevice(info.get());
            return false;
        }

        @Override
        public boolean isSelected(Zone host) {
            // Selected only when the host is on a network-source input and its selector info names
            // a device with this cell's service type; a null device gives false.
            return DeviceInfoUtil.isNetworkSource(host.getSelectorType())
                    ? (host.getSelectorInfo().getDevice() != null
                    && host.getSelectorInfo().getDevice().getServiceType() == info.get().getServiceType()) : false;
        }
    }

    /**
     * One cell per music app on the Cast page; tapping switches the zone to Cast and opens the app
     * or its web link.
     */
    static class AppCellItem implements CellItem {
        private final WeakReference<MusicAppManager.MusicApp> app;
        private final WeakReference<Activity> activity;
        private final WeakReference<MainViewCallback> callback;

        AppCellItem(MusicAppManager.MusicApp app,
                    Activity activity,
                    MainViewCallback callback) {
            this.app = new WeakReference<>(app);
            this.activity = new WeakReference<>(activity);
            this.callback = new WeakReference<>(callback);
        }

        @Override
        public View getView(View convertView, LayoutInflater layoutInflater, Zone host) {
            // Apps with a package name use the app-link layout with an icon; apps without one use
            // the web layout, which gets no icon here.
            if (convertView == null) {
                final int res;
                if (app.get().getPackageName() != null) {
                    res = R.layout.layout_main_grid_gc4a_applink_cell;
                } else {
                    res = R.layout.layout_main_grid_gc4a_web_cell;
                }
                convertView = layoutInflater.inflate(res, null);
            }

            if (app.get().getPackageName() != null) {
                final ImageView iconView = (ImageView) convertView.findViewById(R.id.icon_image);
                iconView.setImageDrawable(app.get().getIcon());
            }

            final TextView textView = (TextView) convertView.findViewById(R.id.app_name);
            textView.setText(app.get().getName());

            final ImageView cursor = (ImageView) convertView.findViewById(R.id.selector_cursor);
            cursor.setImageDrawable(ResourceUtils.getColoredDrawable(device.getRoomColor(), "cmn_tile_cursor_frame"));
            cursor.setSelected(isSelected(host));
            return convertView;
        }

        @Override
        public boolean onClick(Zone host) {
            // Same consent gates as a Cast service cell: FY18 needs the active provider COMPLETE,
            // FY19 needs the GOOGLE provider enabled, and a failed gate calls onHide or onShow and
            // stops.
            if (PrivacyConsent.isFyPolicyApplicable(PrivacyConsent.FirmwareYear.FY18, device.getHost())) {
                if (device.getHost().getInfoControl().getActiveProvider() != PrivacyConsent.ProviderFlag.COMPLETE) {
                    callback.get().onHide();
                    return false;
                }
            } else if (PrivacyConsent.isFyPolicyApplicable(PrivacyConsent.FirmwareYear.FY19, host.getHost())) {
                if (!device.getHost().getInfoControl().isProviderEnabled(PrivacyConsent.ProviderFlag.GOOGLE)) {
                    callback.get().onShow();
                    return false;
                }
            }

            // Cast is selected on the shared device before the app is launched, and the tap is
            // reported as handled.
            device.selectNetDevice(device.getNetworkInfo().getDevice(ServiceType.GOOGLE_CAST));
            launchItem(activity.get(), app.get());
            return true;
        }

        @Override
        public boolean isSelected(Zone host) {
            // App cells never show the selected cursor.
            return false;
        }
    }

    /**
     * A package name wins over a URL; when both are null nothing is opened.
     */
    public static void launchItem(Activity activity, MusicAppManager.MusicApp app) {
        if (app.getPackageName() != null) {
            ExternalAppUtils.openAppOrMarket(activity, app.getPackageName());
        } else if (app.getUrl() != null) {
            ExternalAppUtils.openUrl(activity, app.getUrl());
        }
    }

    /**
     * Builds its cell list in onAppReady from the active device and its page position, and
     * attaches itself to the shared device and its selector info; onPause detaches both and drops
     * the adapter and the list.
     */
    public static class SelectorPageFragment extends BaseFragment
            implements Zone.Listener, MediaQueue.NetUsbListener {
        List<CellItem> items;
        GridView grid;

        private int pageType;

        public static SelectorPageFragment newInstance(int position) {
            SelectorPageFragment fragment = new SelectorPageFragment();
            fragment.setPosition(position);
            return fragment;
        }

        /**
         * Storing the position in the arguments bundle keeps it across fragment recreation, where
         * plain fields would be lost.
         */
        private void setPosition(int position) {
            Bundle args = new Bundle();
            args.putInt("position", position);
            setArguments(args);
        }

        @Override
        public void onPause() {
            // Checked because the parent's onPause sets the shared device to null, which may
            // happen first.
            if (device != null) {
                device.removeListener(this);
                device.getSelectorInfo().removeListener(this);
            }

            if (grid != null) {
                grid.setAdapter(null);
            }
            items = null;

            super.onPause();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtil.LogTags.viewLogger.d("      PageFragment::onCreateView");
            return inflater.inflate(R.layout.fragment_cp_selector_page, container, false);
        }

        @Override
        public void onReady(Zone host) {

        }

        @Override
        public void onViewReady(View view, Bundle savedInstanceState) {
            LogUtil.LogTags.viewLogger.d("      PageFragment::onViewCreatedSafe");

            // Defaults to the input page when no arguments are present.
            pageType = 0;
            if (getArguments() != null) {
                pageType = getArguments().getInt("position");
            }

            grid = (GridView) view.findViewById(R.id.grid_view);
        }

        @Override
        public void onAppReady() {
            LogUtil.LogTags.dbgLogger.log("      PageFragment::onResumeSafe");

            final Zone host = DeviceManager.getInstance().getActiveDevice();
            final List<CellItem> items = new ArrayList<>();

            // Position 0 lists inputs, 1 lists enabled network services only when the host has the
            // network feature, and 2 lists apps from the host's tuner control when it is non-null.
            // Any other position gives an empty grid.
            switch (pageType) {
                case 0:
                    for (DeviceInfoUtil info : host.getSelectors().getDeviceList()) {
                        items.add(new SelectorCellItem(info, (MainActivity) getActivity(), (SelectorFragment) getParentFragment()));
                    }
                    break;
                case 1:
                    if (host.getFeatures().isNetwork()) {
                        for (DeviceInfo2 info : host.getNetworkInfo().getEnabledDevices()) {
                            items.add(new ServiceCellItem(info, (MainActivity) getActivity()));
                        }
                    }
                    break;
                case 2:
                    final MusicAppManager appList = host.getHost().getTunerControl();
                    if (appList != null) {
                        for (MusicAppManager.MusicApp app : appList.getApps()) {
                            items.add(new AppCellItem(app, getActivity(), (MainActivity) getActivity()));
                        }
                    }
                    break;
            }

            // Kept so refreshCells can ask each item, by adapter position, whether it is selected.
            this.items = items;
            // The layout id only satisfies the ArrayAdapter constructor; CellAdapter.getView lets
            // each item inflate its own layout.
            grid.setAdapter(new CellAdapter(getActivity(), R.layout.layout_main_grid_selector_cell, items, (MainActivity) getActivity()));
            grid.setOnItemClickListener(new GridItemClickListener(this));

            device.addListener(this);
            device.getSelectorInfo().addListener(this);
        }

        /**
         * Updates the cursor of cells already on screen instead of rebinding the grid. Adapter
         * index i maps to child i minus the first visible position, e.g. with first visible 4,
         * index 6 is child 2; indices off screen give a null child and are skipped.
         */
        private void refreshCells() {
            // No adapter before onAppReady or after onPause, so there is nothing to redraw.
            if (grid.getAdapter() == null) {
                return;
            }

            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                final View view = grid.getChildAt(i - grid.getFirstVisiblePosition());
                if (view == null) {
                    continue;
                }

                final ImageView cursor = (ImageView) view.findViewById(R.id.selector_cursor);
                cursor.setImageDrawable(ResourceUtils.getColoredDrawable(device.getRoomColor(), "cmn_tile_cursor_frame"));
                cursor.setSelected(items.get(i).isSelected(device));
            }
        }


        @Override
        public void onDeviceInfoChanged(DeviceInfo2 prev, DeviceInfo2 current) {
            refreshCells();
        }

        /**
         * Delegates every cell to its CellItem, passing the shared device; a null item returns the
         * recycled view unchanged.
         */
        private class CellAdapter extends ArrayAdapter<CellItem> {
            private final WeakReference<LayoutInflater> inflaterRef;
            private final WeakReference<MainViewCallback> callbackRef;

            CellAdapter(Context context, int layout, List<CellItem> items, MainViewCallback callback) {
                super(context, layout, items);
                inflaterRef = new WeakReference<>(LayoutInflater.from(context));
                callbackRef = new WeakReference<>(callback);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final CellItem item = getItem(position);
                return item != null ? item.getView(convertView, inflaterRef.get(), device) : convertView;
            }
        }

        /**********************************************
         *              Listener
         ************************************************/
        @Override
        public void onScreenChanged(MediaQueue.NetUsbScreen screen, MediaQueue.NetUsbChangeType type) {
            refreshCells();
        }

        @Override
        public void onListChanged(NetUsbList list) {

        }

        @Override
        public void onCellChanged(CellModel data) {

        }

        @Override
        public void onStorageChanged(MediaQueue.NetUsbStorageType storage) {

        }

        @Override
        public void onMessage(String viewString, String keyboardString) {

        }

        /**
         * Only a selector or room color change affects the cursor, so only those redraw the cells.
         */
        @Override
        public void onChanged(Zone host, RemoteController.Change id) {
            switch (id) {
                case SELECTOR:
                case ROOM_COLOR:
                    refreshCells();
                    break;

                default:
                    break;
            }
        }

    }


    /***********************************************
     *              Lifecycle
     ************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cp_selector, container, false);
    }

    /**
     * Enter uses slide_in_right and exit slide_out_left; any other transit falls back to the
     * default animation.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // 4097 / 8194: fragment open / close transitions
        if (transit == 4097 || transit == 8194) {
            Animation anim;
            if (enter) {
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
            } else {
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
            }
            return anim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * Only looks up the views; the pager, tabs and presets are filled in onAppReady.
     */
    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {

        pager = (ViewPager) view.findViewById(R.id.pager);
        tabContainer = (ViewGroup) view.findViewById(R.id.track);
        presetContainer = (ViewGroup) view.findViewById(R.id.personal_preset);
    }

    /**
     * Must run after setupPager because the tab count and titles come from tabAdapter; each
     * label's click listener carries its page index.
     */
    private void buildTabs() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        tabContainer.removeAllViews();

        for (int i = 0; i < tabAdapter.getCount(); i++) {
            final TextView tab = (TextView) inflater.inflate(R.layout.tab_selector_item, tabContainer, false);
            tab.setText(tabAdapter.getTabTitle(i));
            tab.setOnClickListener(new PageSelectClickListener(this, i));
            tabContainer.addView(tab);
        }
    }

    /**
     * A new adapter on the child fragment manager is made on each resume, because onPause clears
     * the previous one.
     */
    private void setupPager() {
        tabAdapter = new TabPagerAdapter(getChildFragmentManager(), device);
        pager.setAdapter(tabAdapter);
        pager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * device is set first because setupPager and refreshPresets both read it. A pending page is
     * applied once and then cleared; otherwise the tab of the page the pager is already on is
     * highlighted.
     */
    @Override
    public void onAppReady() {

        device = DeviceManager.getInstance().getActiveDevice();
        setupPager();
        buildTabs();

        refreshPresets();
        device.addListener(this);

        if (pendingPage != null) {
            pager.setCurrentItem(pendingPage);
            highlightTab(pendingPage);
            pendingPage = null;
        } else {
            highlightTab(pager.getCurrentItem());
        }
    }

    /**
     * The adapter and listener are detached before the shared device is cleared, and the listener
     * is removed from the device before it is set to null.
     */
    @Override
    public void onPause() {
        pager.setAdapter(null);
        pager.setOnPageChangeListener(null);
        tabAdapter = null;

        if (device != null) {
            device.removeListener(this);
            device = null;
        }

        if (presetFragment != null) {
            presetFragment.stopBlink();
        }

        super.onPause();
    }

    /**********************************************
     *              Listener
     ************************************************/

    @Override
    public void onReady(Zone host) {

    }

    /**
     * Only power changes are handled here: the preset strip blinks while powered on and stops when
     * off.
     */
    @Override
    public void onChanged(Zone host, RemoteController.Change id) {
        switch (id) {
            case POWER:
                if (presetFragment != null) {
                    if (device.isPowerOn()) {
                        presetFragment.startBlink();
                    } else {
                        presetFragment.stopBlink();
                    }
                }
                break;
        }
    }

    /**********************************************
     *              Action
     ************************************************/

    public final void setPendingPage(Integer pendingPage) {
        // Applied at the next onAppReady; null keeps whatever page the pager shows then.
        this.pendingPage = pendingPage;
    }

    /**
     * Does nothing before the view is created.
     */
    public final void selectPage(int index) {
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    public final int getCurrentPage() {
        // Returns 0 when the pager is absent, the same as the first page.
        return pager == null ? 0 : pager.getCurrentItem();
    }

    /**
     * Moves one page to the left and returns true, e.g. from page 2 to page 1; returns false with
     * no pager or when already on page 0.
     */
    public boolean goPreviousPage() {
        if (null == pager) {
            return false;
        }

        //Get current page.
        int prevPage = getCurrentPage();
        LogUtil.LogTags.dbgLogger.log("PAGE= " + prevPage);
        if (0 == prevPage) {
            // No previous page.
            return false;
        }

        //Go to previous page.
        pager.setCurrentItem(--prevPage);
        return true;
    }

    /**
     * Page 1 is the Net tab, since TabPagerAdapter always adds Input then Net first.
     */
    public void selectPageOne() {
        if (pager != null) {
            pager.setCurrentItem(1);
        }
    }
}
