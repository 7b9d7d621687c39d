/*
 * Side drawer for the active zone. Once the app is ready, it takes the active zone from
 * DeviceManager and registers as its listener. It then fills the header (room name, room image
 * with a power mask, power button, battery icon, linked-room count) and builds a menu whose cells
 * depend on the zone's features, device info and app brand. Each MenuCell wraps a MenuItem whose
 * Action runs when MenuCellTouchListener sees a completed tap. Zone change events refresh only the
 * affected part. onAppReady relies on the views looked up in onViewReady, and onDestroyView
 * unregisters the listener and releases the room image.
 */
package com.obmelio.jp.newremote.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoStore;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.library.ContentStatusManager;
import com.obmelio.jp.newremote.view.popup.NetStandbyHelper;
import com.obmelio.jp.newremote.view.settings.MenuKit;
import com.obmelio.jp.newremote.view.widget.FlickFrame;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SideDrawerFragment extends BaseFragment
        implements Zone.Listener {
    private ImageView powerButton;
    private TextView roomNameLabel;
    private ImageView batteryIcon;
    private ImageView linkIcon;
    private TextView linkNumLabel;
    private ImageView roomImage;
    private ImageView roomImageMask;
    private ListView menuList;
    /**
     * Dismissed in onDestroyView when non-null.
     */
    NetStandbyHelper presenter;
    /**
     * Active zone, set in onAppReady; null before that, which isPowerOn tolerates but the menu and
     * refresh methods do not.
     */
    Zone zone;
    /**
     * While true, a DEVICE_UI_STATUS change into the Dirac-measurement UI opens the measurement
     * screen and resets this to false, so each request opens the screen once.
     */
    boolean diracMeasuring;
    /**
     * Cells are created once per fragment and reused by every buildMenu; the boolean is the
     * initial enabled state, false for the three eonkyo cells until updateEonkyoItems sets them.
     */
    private final MenuCell zoneDetailCell = new MenuCell(new MenuItem(R.drawable.sided_ic_setup, R.string.sd_zoneDetail,
            new OpenDeviceDetailAction(this)), true);
    private final MenuCell multiroomCell = new MenuCell(new MenuItem(R.drawable.sided_ic_group, R.string.sd_multiroomSettings,
            new OpenSubmenuAction(this)), true);
    private final MenuCell audioAdjustCell = new MenuCell(new MenuItem(R.drawable.pb_audioadjust, R.string.sd_audioAdjust,
            new AudioSettingAction(this)), true);
    private final MenuCell sleepTimerCell = new MenuCell(new MenuItem(R.drawable.sided_ic_sleeptimer, R.string.sd_sleepTimer,
            new SleepTimerAction(this)), true);
    /**
     * The device-remote cell runs DeviceCursorAction, while the external-remote cell below runs
     * DeviceRemoteAction.
     */
    private final MenuCell deviceRemoteCell = new MenuCell(new MenuItem(R.drawable.sided_ic_remote, R.string.sd_deviceRemote,
            new DeviceCursorAction(this)), true);
    private final MenuCell externalRemoteCell = new MenuCell(new MenuItem(R.drawable.sided_ic_control, R.string.sd_externalRemote,
            new DeviceRemoteAction(this)), true);
    private final MenuCell avInfoCell = new MenuCell(new MenuItem(R.drawable.sided_ic_signal, R.string.sd_avInfo,
            new AudioInfoAction(this)), true);
    private final MenuCell iControlAvCell = new MenuCell(new MenuItem(R.drawable.sided_ic_icontrolav, R.string.sd_iControlAv,
            new LaunchIControlAction(this)), true);
    private final MenuCell eonkyoHowToCell = new MenuCell(new MenuItem(R.drawable.sided_ic_howtouse, R.string.sd_eonkyoHowToUse,
            new ShowHowToUseAction(this)), false);
    private final MenuCell eonkyoWebCell = new MenuCell(new MenuItem(R.drawable.sided_ic_website, R.string.sd_eonkyoWeb,
            new OpenWebsiteAction(this)), false);
    private final MenuCell eonkyoDownloadCell = new MenuCell(new MenuItem(R.drawable.sided_ic_download, R.string.sd_eonkyoDownload,
            new OpenDownloadAction(this)), false);
    private final MenuCell mcaccCell = new MenuCell(new MenuItem(R.drawable.sided_ic_mcacc, R.string.sd_mcacc,
            new StartMcaccAction(this)), true);
    private final MenuCell diracCell = new MenuCell(new MenuItem(R.drawable.sided_ic_dirac, R.string.dirac_live,
            new StartDiracMeasurementAction(this)), true);
    /**
     * Shares the Dirac icon; its enabled state follows the picture control's filter through
     * updateDiracSlot.
     */
    private final MenuCell manualAdjustCell = new MenuCell(new MenuItem(R.drawable.sided_ic_dirac, R.string.sd_manualAdjust,
            new OpenControllerAction(this)), true);

    /**
     * Maps a battery state to an icon: charging, mid and low pick a resource loaded at the end,
     * high and completed return the high icon at once, and any other state returns null so the
     * caller hides the icon.
     */
    private Drawable batteryDrawable(RemoteController.BatteryState battery) {
        int resId;
        switch (battery) {
            case CHANGING: {
                resId = R.drawable.grp_battery_charging;
                break;
            }
            case LEVEL_HIGH:
            case COMPLETED: {
                return ResourceUtils.getDrawableCompat(R.drawable.grp_battery_high);
            }
            case LEVEL_MID: {
                resId = R.drawable.grp_battery_middle;
                break;
            }
            case LEVEL_LOW: {
                resId = R.drawable.grp_battery_low;
                break;
            }
            default: {
                return null;
            }
        }
        return ResourceUtils.getDrawableCompat(resId);
    }

    /**
     * A null icon view is skipped. The icon is GONE when the device has no battery or the state
     * has no drawable. COMPLETED keeps the icon's space but makes it invisible, and any other
     * state shows it.
     */
    private void updateBatteryIcon(ImageView icon, RemoteController controller) {
        if (icon == null) {
            return;
        }
        Drawable image;
        if (!controller.getDeviceInfo().hasBattery() ||
                (image = batteryDrawable(controller.getBatteryState())) == null) {
            icon.setVisibility(View.GONE);
            return;
        }
        icon.setVisibility(
                (controller.getBatteryState() == RemoteController.BatteryState.COMPLETED) ? View.INVISIBLE : View.VISIBLE);
        icon.setImageDrawable(image);
    }

    /**
     * Rebuilds the cell list from scratch for the current zone, so zone must already be set. The
     * order is: detail, optional multiroom, audio adjust and sleep timer, then a device-control
     * group, then the eonkyo group, then iControlAV, MCACC and the Dirac group.
     */
    private void buildMenu(ListView menuList) {
        List<MenuKit.MenuItem> items = new ArrayList<>();
        items.add(zoneDetailCell);
        // Multiroom needs both device support and a zone controller that can act as master.
        if (zone.getHost().getDeviceInfo().supportsMultiroom() && zone.getRemoteControl().canBeMaster()) {
            items.add(multiroomCell);
        }
        if (zone.getFeatures().isFeatures()) {
            items.add(audioAdjustCell);
        }
        // The sleep timer only appears for the main zone.
        if (zone.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
            if (zone.getHost().getDeviceInfo().supportsSleepTimer()) {
                items.add(sleepTimerCell);
            }
        }
        // addSeparator lets the touch, CEC and channels cells share one separator. With touch and
        // CEC, a single separator comes before both. With only CEC and channels, CEC adds the
        // separator and channels adds none.
        boolean addSeparator = false;
        if (zone.getFeatures().isTouch()) {
            items.add(new SeparatorCell());
            items.add(deviceRemoteCell);
            addSeparator = true;
        }
        if (zone.getHost().getDeviceInfo().supportsCec()) {
            if (!addSeparator) {
                items.add(new SeparatorCell());
                addSeparator = true;
            }
            items.add(externalRemoteCell);
        }
        if (zone.getFeatures().isChannels()) {
            if (!addSeparator) {
                items.add(new SeparatorCell());
            }
            items.add(avInfoCell);
        }
        if (zone.getHost().getDeviceInfo().supportsContentStatus()) {
            items.add(new SeparatorCell("e-obmelio music"));
            items.add(eonkyoHowToCell);
            items.add(eonkyoWebCell);
            items.add(eonkyoDownloadCell);
        }
        // iControlAV needs the pioneer app brand, a PIONEER device of model year 2016 or earlier,
        // no standby, and a SLIM_AVR or AV_RECEIVER type; any other type adds nothing.
        if (Brand.current() == Brand.pioneer) {
            if (zone.getHost().getDeviceInfo().getBrand() == DeviceBrands.Brand.PIONEER) {
                if (zone.getHost().getDeviceInfo().getModelYear() <= 2016) {
                    if (!DeviceManager.getInstance().isStandby()) {
                        switch (zone.getHost().getDeviceInfo().getType()) {
                            case SLIM_AVR:
                            case AV_RECEIVER: {
                                items.add(new SeparatorCell());
                                items.add(iControlAvCell);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // MCACC is offered only for PRO-tier PIONEER devices in the main zone under the pioneer
        // app brand, and it gets no separator of its own.
        if (Brand.current() == Brand.pioneer) {
            if (zone.getHost().getDeviceInfo().getBrand() == DeviceBrands.Brand.PIONEER) {
                if (zone.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
                    if (zone.getFeatures().getModelTier() == DeviceBrands.ProLevel.PRO) {
                        items.add(mcaccCell);
                    }
                }
            }
        }
        // Dirac cells need the main zone and a picture control on the host; their separator is
        // titled with the Dirac Live string.
        if (zone.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
            if (zone.getHost().getPictureControl() != null) {
                items.add(new SeparatorCell(ResourceUtils.getStringById(R.string.dirac_live)));
                items.add(diracCell);
                items.add(manualAdjustCell);
            }
        }
        // Without an attached activity no adapter is set, so the list keeps what it showed before.
        Context ctx = getActivity();
        if (ctx != null) {
            menuList.setAdapter(new MenuKit.MenuAdapter(ctx.getApplicationContext(), items));
            fitListHeight(menuList);
        }
        // These repeat the checks above, so they only touch cells that were added to the list.
        if (zone.getHost().getDeviceInfo().supportsContentStatus()) {
            updateEonkyoItems();
        }
        if (zone.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
            if (zone.getHost().getPictureControl() != null) {
                updateDiracSlot();
            }
        }
    }

    /**
     * Measures every row unconstrained and sets the list height to their sum plus one divider
     * between each pair, so the list shows everything without scrolling. Example: three 48px rows
     * with 1px dividers give 144 + 2 = 146px. buildMenu always adds the zone detail cell, so the
     * count is never zero here.
     */
    private void fitListHeight(ListView listView) {
        int height = 0;
        Adapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); ++i) {
            // A fresh view per row, with no recycled view passed in, is built only to be measured.
            View button = adapter.getView(i, null, listView);
            button.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += button.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Starts the installed app for packageName with its task cleared, after saving the active
     * device's prefs through DeviceInfoStore. If there is no launch intent, it opens the package's
     * store page instead. Any exception, such as no app handling the market URI, is printed and
     * swallowed.
     */
    void launchApp(String packageName) {
        try {
            if (getActivity() != null) {
                Intent intent = getActivity().getPackageManager().
                        getLaunchIntentForPackage(packageName);
                Uri uri;
                Activity ctx;
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // Needs an active device; a null one throws inside the try and is caught
                    // below.
                    RemoteController controller = DeviceManager.getInstance().getActiveDevice().getHost();
                    DeviceInfoStore.savePrefs(getActivity(), controller);
                    ctx = getActivity();
                } else {
                    // not installed: open its store page
                    uri = Uri.parse("market://details?id=" + packageName);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    ctx = getActivity();
                }
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the given power state to the zone's controller, then reports the same value to
     * analytics.
     */
    void setPower(boolean tracking) {
        zone.getRemoteControl().setPower(tracking);
        AnalyticsTracker.getInstance().trackPowerState(tracking);
    }

    /**
     * Null-safe: returns false before onAppReady has set zone.
     */
    final boolean isPowerOn() {
        return zone != null && zone.isPowerOn();
    }

    /**
     * Only devices with a Dirac slot change manual adjust, enabling it when the picture control
     * has a filter.
     */
    private void updateDiracSlot() {
        if (zone.getHost().getDeviceInfo().hasDiracSlot()) {
            manualAdjustCell.setEnabledState(zone.getHost().getPictureControl().hasFilter());
        }
    }

    /**
     * How-to needs approval and no download in progress (DOWNLOADING or SUSPENDING), download
     * needs approval only, and web is always enabled. Example: approved and DOWNLOADING leaves
     * download enabled and how-to disabled.
     */
    private void updateEonkyoItems() {
        if (zone.getHost().getDeviceInfo().supportsContentStatus()) {
            boolean downloadAprroved = zone.getHost().getMultiroomControl().isApproved();
            boolean downloading = (zone.getHost().getMultiroomControl().getDownloadProgress().getState() ==
                    ContentStatusManager.DownloadProgress.DownloadState.DOWNLOADING
                    || zone.getHost().getMultiroomControl().getDownloadProgress().getState() ==
                    ContentStatusManager.DownloadProgress.DownloadState.SUSPENDING);
            eonkyoHowToCell.setEnabledState(downloadAprroved && !downloading);
            eonkyoWebCell.setEnabledState(true);
            eonkyoDownloadCell.setEnabledState(downloadAprroved);
        }
    }

    /**
     * Shows the number of enabled slaves beside the link icon and hides both when it is zero; the
     * number is formatted with the default locale.
     */
    private void updateLinkCount() {
        if ((linkIcon == null) || (linkNumLabel == null)) {
            return;
        }
        int linkCount = zone.getRemoteControl().getEnabledSlaves().size();
        if (linkCount == 0) {
            linkIcon.setVisibility(View.INVISIBLE);
            linkNumLabel.setVisibility(View.INVISIBLE);
        } else {
            linkIcon.setVisibility(View.VISIBLE);
            linkNumLabel.setVisibility(View.VISIBLE);

            linkNumLabel.setText(String.format(Locale.getDefault(), "%d", linkCount));
        }
    }

    /**
     * Unregisters from the zone first so that no change event reaches views being torn down. It
     * then dismisses the presenter and clears the room image drawable before the superclass
     * destroys the view.
     */
    @Override
    public void onDestroyView() {
        if (zone != null) {
            zone.removeListener(this);
        }
        if (presenter != null) {
            presenter.dismiss();
        }
        if (roomImage != null) {
            roomImage.setImageDrawable(null);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sidedrawer, container, false);
    }

    @Override
    public void onReady(Zone zone) {

    }

    /**
     * Sends each change kind to the narrowest refresh; kinds not listed are ignored.
     */
    @Override
    public void onChanged(Zone zone, RemoteController.Change what) {
        switch (what) {
            // With no break, a power change also runs the ROOM_IMAGE case, reloading the image and
            // switching the mask between its on and off drawables.
            case POWER: {
                powerButton.setSelected(isPowerOn());
            }
            case ROOM_IMAGE: {
                ImageLoader.getInstance().loadRoomImage(roomImage, this.zone);
                roomImageMask.setImageDrawable(ResourceUtils.getDrawableCompat(
                        isPowerOn() ? R.drawable.grp_picture_mask :
                                R.drawable.grp_picture_mask_off));
                break;
            }
            case BATTERY: {
                updateBatteryIcon(batteryIcon, this.zone.getHost());
                break;
            }
            case GROUP: {
                updateLinkCount();
                break;
            }
            case EONKYO_APROVAL:
            case EONKYO_DOWNLOAD: {
                updateEonkyoItems();
                break;
            }
            case DEVICE_UI_STATUS: {
                // Opens the measurement screen once per request by clearing the flag right after
                // launching.
                if (diracMeasuring && this.zone.getHost().getDeviceUi() == RemoteController.DeviceUi.DEVICE_UI_DIRAC_MEASUREMENT) {
                    Navigator.launchMeasurement(getActivity(), this.zone);
                    diracMeasuring = false;
                }
                break;
            }
            case DIRAC_SLOT_SELECTION: {
                if (zone.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) { // its cell is the main zone's
                    updateDiracSlot();
                }
                break;
            }
        }
    }

    /**
     * Looks up the header and list views and wires the flick frame and power button without
     * touching zone. The flick distance is 50dp in pixels, for example 100px at density 2.0.
     */
    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        final float dens = getResources().getDisplayMetrics().density;
        final float distance = 50.0f * dens;
        FlickFrame flickFrame = view.findViewById(R.id.flick_frame);
        flickFrame.setDistance(distance);
        flickFrame.setListener(new FlickListener(this));

        roomImage = view.findViewById(R.id.room_image);
        roomImageMask = view.findViewById(R.id.room_image_mask);
        roomNameLabel = view.findViewById(R.id.room_name_label);
        powerButton = view.findViewById(R.id.power_button);
        batteryIcon = view.findViewById(R.id.battery_icon);
        linkIcon = view.findViewById(R.id.link_icon);
        linkNumLabel = view.findViewById(R.id.link_num_label);

        powerButton.setOnClickListener(new PowerClickListener(this));

        menuList = view.findViewById(R.id.menu_list);

    }

    /**
     * zone must be non-null here; this registration is paired with the removal in onDestroyView.
     */
    @Override
    public void onAppReady() {
        zone = DeviceManager.getInstance().getActiveDevice();
        zone.addListener(this);

        roomNameLabel.setText(zone.getNameOrDefault());
        ImageLoader.getInstance().loadRoomImage(roomImage, zone);
        roomImageMask.setImageDrawable(ResourceUtils.getDrawableCompat(
                isPowerOn() ? R.drawable.grp_picture_mask :
                        R.drawable.grp_picture_mask_off));
        powerButton.setSelected(isPowerOn());
        updateBatteryIcon(batteryIcon, zone.getHost());
        updateLinkCount();
        buildMenu(menuList);
    }

    /**
     * List cell backed by a MenuItem. MenuCellTouchListener reads enabled to decide whether a tap
     * runs the item, and uses pressed to track a gesture across touch events.
     */
    class MenuCell implements MenuKit.MenuItem {
        // owning fragment, used by the cell's touch listener
        final SideDrawerFragment fragment = SideDrawerFragment.this;
        final MenuItem item;
        boolean enabled;
        boolean pressed;
        private TextView nameLabel;

        MenuCell(MenuItem item, boolean enabled) {
            this.item = item;
            this.enabled = enabled;
        }

        @Override
        public void bindView(int position, View view) {
            if (item.getIcon() != null) {
                ImageView icon = view.findViewById(R.id.menu_icon);
                icon.setImageDrawable(ResourceUtils.getDrawableCompat(item.getIcon()));
            }

            nameLabel = view.findViewById(R.id.menu_name);
            // A zero name resource leaves the label untouched, including its enabled look.
            if (item.getNameRes() != 0) {
                nameLabel.setText(ResourceUtils.getStringById(item.getNameRes()));
                nameLabel.setEnabled(enabled);
            }

            view.setOnTouchListener(new MenuCellTouchListener(this));
            pressed = false;
        }

        /**
         * bindView must have run first, since this writes to the label found there.
         */
        public void setEnabledState(boolean enabled) {
            this.enabled = enabled;
            nameLabel.setEnabled(enabled);
        }

        /**
         * Always false for every cell; taps go through the touch listener set in bindView.
         */
        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_sidedrawer_menu_cell;
        }
    }

    /**
     * Pairs an icon and a string resource with an Action; a null icon skips the icon view in
     * bindView, and a null action makes invoke do nothing.
     */
    static class MenuItem {
        private final Integer icon;
        private final int nameRes;
        private Action action;

        MenuItem(Integer icon, int nameRes, Action action) {
            this.icon = icon;
            this.nameRes = nameRes;
            this.action = action;
        }

        interface Action {
            void run();
        }

        Integer getIcon() {
            return icon;
        }

        int getNameRes() {
            return nameRes;
        }

        void invoke() {
            if (action != null) {
                action.run();
            }
        }
    }

    /**
     * Non-clickable divider row; a null or empty title hides the title label, and otherwise the
     * text is shown.
     */
    public static class SeparatorCell
            implements MenuKit.MenuItem {
        private String title;

        public SeparatorCell() {
            this(null);
        }

        public SeparatorCell(String title) {
            super();
            this.title = title;
        }

        @Override
        public void bindView(int position, View view) {
            TextView titleLabel = view.findViewById(R.id.title_label);
            if (title != null && title.length() > 0) {
                titleLabel.setVisibility(View.VISIBLE);
                titleLabel.setText(title);
            } else {
                titleLabel.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_sidedrawer_separater;
        }
    }
}
