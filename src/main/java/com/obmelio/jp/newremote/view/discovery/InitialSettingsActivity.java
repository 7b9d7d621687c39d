/*
 * Runs the initial device setup screen: it lists one settings row per zone of each receiver, where
 * the user can name zones and pick room images and colors, and it routes newly found devices
 * through privacy policy fragments. onResumeReady reads the optional auxMacAddress extra, which
 * chooses between a general mode and a mode limited to the receiver with that MAC address. It then
 * builds the list with loadDeviceList and registers the device listener that onPause removes. In
 * the MAC-limited mode the first list load can show PrivacyPolicyAgreeFragment for FY19 devices;
 * onSetupFinished takes the accept or decline result and may chain to PrivacyPolicyFragment for
 * FY18 devices, with currentFragment, fy18Devices and pendingDevices carrying this flow between
 * calls. onBackPressed saves every listed receiver and returns to the top screen.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.audio.PrivacyConsent;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.SelectedGroupPage;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.BaseFragment;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.jp.newremote.view.privacy.PrivacyPolicyAgreeFragment;
import com.obmelio.jp.newremote.view.privacy.PrivacyPolicyFragment;
import com.obmelio.jp.newremote.view.settings.MenuKit;
import com.obmelio.jp.newremote.view.widget.CustomSwitch;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InitialSettingsActivity extends ToolbarActivity  {

    /**
     * Non-null only while a privacy fragment sits in fragmentFrame; onSetupFinished and
     * dismissSetupFragment do nothing once it is null.
     */
    private BaseFragment currentFragment;
    /**
     * Container for the privacy fragments, kept INVISIBLE except while one of them is shown.
     */
    private FrameLayout fragmentFrame;

    /**
     * A non-empty value limits the list to the receiver with this MAC address and turns on the
     * privacy flow on first load.
     */
    private String auxMacAddress;
    /**
     * Rebuilt by loadDeviceList, and released and set to null by clearDeviceCells, so it is null
     * after onPause.
     */
    List<DeviceCell> deviceCells;
    /**
     * Receivers currently listed; onBackPressed saves each of them, and the general mode of
     * loadDeviceList starts from this list.
     */
    List<RemoteController> deviceList;
    /**
     * Both lists stay null until the first MAC-limited list load fills them, which is what keeps
     * that load from starting the privacy flow again; onSetupFinished also re-reads fy18Devices.
     */
    private List<Zone> fy18Devices = null;
    private List<Zone> pendingDevices = null;
    /**
     * Registered in onResumeReady after the list is built and removed in onPause.
     */
    private DeviceManager.DeviceListener deviceListener = new ScanListener(this);

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_settings_initial;
    }

    @Override
    protected final ToolbarActivity.NavigationMode getNavigationMode() {
        return ToolbarActivity.NavigationMode.NON;
    }

    @Override
    protected final String getTitleText() {
        return ResourceUtils.getStringById(R.string.initialSetupTitle);
    }

    @Override
    protected void onInitialize(final Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        // The privacy fragments are placed into this frame by id, so it starts hidden until
        // showLicenseInfo or showSetupFragment reveals it.
        fragmentFrame = (FrameLayout) this.findViewById(R.id.gc4a_privacy_policy);
        fragmentFrame.setVisibility(View.INVISIBLE);
    }

    /**
     * Handle the result of the privacy policy.
     */
    public void onSetupFinished(final boolean isAccept) {
        // With no fragment shown there is nothing to close, so a late or repeated result is
        // ignored.
        if (currentFragment == null) {
            return;
        }

        // Every FY19 zone gets send-pending cleared and finish-pending marked, whether or not the
        // user accepted.
        List<Zone> livedDevices = DeviceManager.getInstance().getDevicesForFirmware(PrivacyConsent.FirmwareYear.FY19);
        for (Zone z : livedDevices) {
            z.getHost().getInfoControl().clearSendPending();
            z.getHost().getInfoControl().markFinishPending();
        }

        // The FY18 list is re-read here; acceptance with at least one FY18 device moves on to
        // PrivacyPolicyFragment, and any other case removes the current fragment with a fade and
        // restores the setup title.
        fy18Devices = DeviceManager.getInstance().getConnectableDevices(PrivacyConsent.FirmwareYear.FY18);
        if (isAccept && fy18Devices.size() > 0) {
            showSetupFragment();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(currentFragment);
            // The removal is kept off the back stack, so the back key cannot bring the fragment
            // back.
            transaction.disallowAddToBackStack();
            // fade transition
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();

            // Cleared after the commit so later calls see no fragment; the frame is hidden again
            // as in onInitialize.
            currentFragment = null;
            fragmentFrame.setVisibility(View.INVISIBLE);
            setTitleText(ResourceUtils.getStringById(R.string.initialSetupTitle));
        }
    }

    /**
     * Dismiss setup fragment.
     */
    public void dismissSetupFragment() {
        // Does nothing when no fragment is shown; otherwise FY18 zones get the send-pending flag
        // that showSetupFragment set cleared and finish-pending marked, then the fragment is
        // removed the same way as in onSetupFinished.
        if (currentFragment != null) {
            List<Zone> livedDevices = DeviceManager.getInstance().getDevicesForFirmware(PrivacyConsent.FirmwareYear.FY18);
            for (Zone z : livedDevices) {
                z.getHost().getInfoControl().clearSendPending();
                z.getHost().getInfoControl().markFinishPending();
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(currentFragment);
            transaction.disallowAddToBackStack();
            // fade transition
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();

            currentFragment = null;
            fragmentFrame.setVisibility(View.INVISIBLE);
            setTitleText(ResourceUtils.getStringById(R.string.initialSetupTitle));
        }
    }

    /**
     * Rebuilds the settings list: it releases the old cells, picks the source receivers, adds one
     * DeviceCell per zone of each kept receiver and then a trailing MessageCell, and sets a new
     * adapter.
     */
    final void loadDeviceList() {
        clearDeviceCells();

        List<MenuKit.MenuItem> menuItems = new ArrayList<MenuKit.MenuItem>();
        List<RemoteController> source;
        // The MAC-limited mode copies every known device and filters by MAC below; the general
        // mode starts from the previous deviceList and appends each active ready device not
        // already in it, compared with contains. Example: deviceList [A] and ready devices [B, A]
        // give source [A, B].
        if (isAuxSetup()) {
            source = DeviceManager.getInstance().copyDevices();
        } else {
            // the receivers listed stay while the screen is up: naming a zone saves its settings
            source = deviceList != null ? new ArrayList<RemoteController>(deviceList) : new ArrayList<RemoteController>();
            for (RemoteController ready : DeviceManager.getInstance().getActiveReadyDevices()) {
                if (!source.contains(ready)) {
                    source.add(ready);
                }
            }
        }

        // Both lists are replaced, not cleared, so the earlier deviceList reaches this load only
        // through source.
        deviceList = new ArrayList<RemoteController>();
        deviceCells = new ArrayList<DeviceCell>();

        for (final RemoteController currentDevice : source) {
            // isAuxSetup guarantees that auxMacAddress is non-null before equals is called.
            if (isAuxSetup() && !auxMacAddress.equals(currentDevice.getDeviceInfo().getMacAddress())) {
                continue;
            }
            deviceList.add(currentDevice);

            // Each position idx in getZones() is turned into a deviceinfo Zone id with fromIndex,
            // and that id fetches the audio Zone that the cell wraps.
            for (int idx = 0; idx < currentDevice.getZones().size(); ++idx) {
                com.obmelio.jp.newremote.app.deviceinfo.Zone zoneId = com.obmelio.jp.newremote.app.deviceinfo.Zone.fromIndex(idx);
                DeviceCell cell = new DeviceCell(currentDevice.getZoneById(zoneId));
                deviceCells.add(cell);
                menuItems.add(cell);
            }
        }
        // The message cell always ends the list, after all zone cells.
        menuItems.add(new MessageCell());

        ListView menuView = (ListView) findViewById(R.id.settings_list);
        menuView.setAdapter(new MenuKit.MenuAdapter(this, menuItems));

        // Runs only while both lists are still null and the target receiver was found; FY19
        // devices go first through showLicenseInfo, and FY18 devices go straight to
        // showSetupFragment only when there are no FY19 ones.
        if (isAuxSetup() && fy18Devices == null && pendingDevices == null && deviceList.size() != 0) {
            fy18Devices = DeviceManager.getInstance().getConnectableDevices(PrivacyConsent.FirmwareYear.FY18);
            pendingDevices = DeviceManager.getInstance().getConnectableDevices(PrivacyConsent.FirmwareYear.FY19);
            if (pendingDevices != null && pendingDevices.size() != 0) {
                showLicenseInfo();
            } else if (fy18Devices.size() != 0) {
                showSetupFragment();
            }
        }
    }

    /**
     * An empty extra counts as the general mode, the same as a missing one.
     */
    private boolean isAuxSetup() {
        return auxMacAddress != null && auxMacAddress.length() > 0;
    }

    //---------------------------------------------------------------------------------

    private void showLicenseInfo() {
        // Only finish-pending is marked here, unlike showSetupFragment, which also marks
        // send-pending.
        for (Zone z : pendingDevices) {
            z.getHost().getInfoControl().markFinishPending();
        }

        // The agree fragment replaces whatever is held under the tag "privacy_policy", and the
        // title switches to the license info string.
        currentFragment = new PrivacyPolicyAgreeFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.gc4a_privacy_policy, currentFragment, "privacy_policy");
        transaction.disallowAddToBackStack();
        transaction.commit();

        fragmentFrame.setVisibility(View.VISIBLE);
        setTitleText(ResourceUtils.getStringById(R.string.sd_licenseInfo));
    }

    /**
     * Requires fy18Devices to be non-null. With at least one FY18 device it marks each zone
     * send-pending and finish-pending and shows PrivacyPolicyFragment; with none it falls back to
     * dismissSetupFragment, which closes any fragment still shown.
     */
    private void showSetupFragment() {
        if (fy18Devices.size() > 0) {
            for (Zone z : fy18Devices) {
                z.getHost().getInfoControl().markSendPending();
                z.getHost().getInfoControl().markFinishPending();
            }

            currentFragment = new PrivacyPolicyFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.gc4a_privacy_policy, currentFragment, "privacy_policy");
            transaction.disallowAddToBackStack();
            transaction.commit();

            fragmentFrame.setVisibility(View.VISIBLE);
            setTitleText(ResourceUtils.getStringById(R.string.sd_licenseInfo));
        } else {
            dismissSetupFragment();
        }
    }

    //---------------------------------------------------------------------------------

    private void clearDeviceCells() {
        // Returns early when already cleared, so both onPause and loadDeviceList can call it.
        if (deviceCells == null) {
            return;
        }

        for (DeviceCell c : deviceCells) {
            // Each cell detaches its zone listener and cancels its timer before the list is
            // dropped.
            c.release();
        }
        deviceCells.clear();
        deviceCells = null;
    }

    @Override
    protected void onPause() {
        clearDeviceCells();
        // Pairs with the add in onResumeReady, so no device callbacks arrive while paused.
        DeviceManager.getInstance().removeDeviceListener(deviceListener);
        super.onPause();
    }

    @Override
    protected void onResumeReady() {
        attachContainer((FrameLayout) findViewById(R.id.root_frame));

        // Read again on every resume, so the mode follows the current intent.
        auxMacAddress = getIntent().getStringExtra("auxMacAddress");

        TextView messageView = (TextView) findViewById(R.id.message_label);

        AnalyticsTracker.getInstance().trackScreen(this, "NewDeviceSetup");

        View continueButton = findViewById(R.id.continue_button);
        String messageStr;
        // The MAC-limited mode shows a setup-finished notice and a continue button; the general
        // mode shows a new-device notice and hides the button, and both join two strings with a
        // newline.
        if (isAuxSetup()) {
            String noticeFormat = "%s\n%s";
            String notice1 = ResourceUtils.getStringById(R.string.initialSetupSetupFinished);
            String notice2 = ResourceUtils.getStringById(R.string.initialSetupChangeNameAndBackground);
            messageStr = String.format(noticeFormat, notice1, notice2);

            continueButton.setVisibility(View.VISIBLE);
            continueButton.setOnClickListener(new WebViewLaunchListener(this));
        } else {
            String noticeFormat = "%s\n%s";
            String notice1 = ResourceUtils.getStringById(R.string.initialSetupNewDevice);
            String notice2 = ResourceUtils.getStringById(R.string.initialSetupChangeNameAndBackground);
            messageStr = String.format(noticeFormat, notice1, notice2);

            continueButton.setVisibility(View.GONE);
        }
        messageView.setText(messageStr);

        loadDeviceList();
        DeviceManager.getInstance().addDeviceListener(deviceListener);

        findViewById(R.id.complete_button).setOnClickListener(new BackPressListener(this));
    }

    @Override
    public void onBackPressed() {
        // deviceList must already have been built by loadDeviceList. Receivers that support CEC
        // have their zones reset, then every listed receiver is saved.
        for (RemoteController r : deviceList) {
            if (r.getDeviceInfo().supportsCec()) {
                r.resetZones();
            }
            r.saveAll();
        }

        // In the MAC-limited mode the MAIN zone of the first listed receiver becomes the selected
        // zone, if that zone exists.
        if (isAuxSetup() && deviceList.size() != 0) {
            RemoteController r = deviceList.get(0);
            if (r != null) {
                com.obmelio.jp.newremote.app.deviceinfo.Zone zoneId = com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN;
                Zone z = r.getZoneById(zoneId);
                if (z != null) {
                    SelectedGroupPage.getInstance().setSelected(z);
                }
            }
        }

        // With no FY18 or FY19 devices collected it returns to the top at once; otherwise every
        // zone of any firmware first gets send-pending cleared and finish-pending marked.
        if ((fy18Devices == null || fy18Devices.size() <= 0)
                && (pendingDevices == null || pendingDevices.size() <= 0)) {
            Navigator.returnToTop(this, false);
            return;
        }

        List<Zone> livedDevices = DeviceManager.getInstance().getDevicesForFirmware(PrivacyConsent.FirmwareYear.ALL);
        for (Zone z : livedDevices) {
            z.getHost().getInfoControl().clearSendPending();
            z.getHost().getInfoControl().markFinishPending();
        }

        Navigator.returnToTop(this, false);
    }

    //--------------------------------------------------------------------------
    class MessageCell implements MenuKit.MenuItem {
        //--------------------------------------------------------------------------
        // MenuItem

        @Override
        public int getLayoutId() {
            return R.layout.layout_settings_initial_message_cell;
        }

        /**
         * The message layout needs no data, so nothing is bound.
         */
        @Override
        public void bindView(final int position, final View view) {
        }

        @Override
        public boolean isEnabled() {
            return false;
        }
    }

    //--------------------------------------------------------------------------
    class DeviceCell implements MenuKit.MenuItem, Zone.Listener {
        final InitialSettingsActivity activity = InitialSettingsActivity.this;
        /**
         * lowerIndex is the key that onChanged passes to colorPicker.cancel.
         */
        final int lowerIndex = 0;
        final int upperIndex = 1;

        final Zone zone;
        /**
         * Maps each color index from 0 to getColorCount() minus one to its swatch image; stays
         * null unless bindView runs for the Pioneer brand.
         */
        private Map<Integer, ImageView> colorViews;

        /**
         * Set to null by release, so every later use checks for null first.
         */
        TimerScheduler colorPicker = new TimerScheduler(new Handler(), 1);

        /**
         * Holds the switch from the latest bindView, which onChanged recolors.
         */
        private CustomSwitch visibleSwitch;

        DeviceCell(final Zone zone) {
            this.zone = zone;
        }

        //--------------------------------------------------------------------------
        // MenuItem

        @Override
        public int getLayoutId() {
            return R.layout.layout_settings_initial_cell;
        }

        @Override
        public void bindView(final int position, final View view) {
            // Fills one zone row with its labels, room image and visibility switch, plus a row of
            // color swatches for the Pioneer brand only.
            TextView subtitleFriendlyNameLabel = (TextView) view.findViewById(R.id.subtitle_friendly_name_label);
            String displayNameStr = ResourceUtils.getStringById(R.string.stg_displayName);
            String roomImgStr = ResourceUtils.getStringById(R.string.stg_roomImage);
            subtitleFriendlyNameLabel.setText(String.format("%s/%s", displayNameStr, roomImgStr));

            TextView modelNameLabel = (TextView) view.findViewById(R.id.model_name_label);
            modelNameLabel.setText(zone.getDisplayName());

            TextView roomNameLabel = (TextView) view.findViewById(R.id.room_name_label);
            roomNameLabel.setText(zone.getNameOrDefault());
            roomNameLabel.setOnClickListener(new ZoneNameClickListener(this));
            // Name and image editing are enabled only when isMain() is true.
            roomNameLabel.setEnabled(zone.isMain());

            TextView subtitleColorLabel = (TextView) view.findViewById(R.id.subtitle_color_label);

            ImageView roomImage = (ImageView) view.findViewById(R.id.room_image);
            ImageLoader.getInstance().loadRoomImage(roomImage, zone, zone.isMain());
            roomImage.setOnClickListener(new ZoneImageClickListener(this));
            roomImage.setEnabled(zone.isMain());

            visibleSwitch = (CustomSwitch) view.findViewById(R.id.visible_switch);
            // Starts checked when isMain() is true, and its on image is tinted with the zone's
            // room color.
            visibleSwitch.setCheckedNoAnimation(zone.isMain());
            visibleSwitch.setOnDrawable(ResourceUtils.getColoredDrawable(zone.getRoomColor(), "cmn_switch_on"));
            // The MAIN zone id gets an invisible switch with no change listener, so it cannot be
            // toggled; other zones get a listener bound to this row's views.
            if (zone.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
                visibleSwitch.setVisibility(View.INVISIBLE);
            } else {
                visibleSwitch.setVisibility(View.VISIBLE);
                visibleSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this, roomImage, subtitleFriendlyNameLabel, modelNameLabel, roomNameLabel, subtitleColorLabel));
            }

            LinearLayout colorFrame = (LinearLayout) view.findViewById(R.id.color_frame);
            // For the Pioneer brand one swatch per color index is inflated into content_frame,
            // each clicking through ToggleClickListener with its index, and the cell registers as
            // a zone listener to follow color changes; other brands hide the color frame.
            if (Brand.current() == Brand.pioneer) {
                LinearLayout contentFrame = (LinearLayout) colorFrame.findViewById(R.id.content_frame);

                colorFrame.setVisibility(View.VISIBLE);

                colorViews = new HashMap<Integer, ImageView>();
                LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int color = 0; color < ResourceUtils.getColorCount(); ++color) {
                    View colorCell = inflater.inflate(R.layout.layout_settings_color_child_cell, null);
                    ImageView colorView = (ImageView) colorCell.findViewById(R.id.icon_image);

                    colorCell.setOnClickListener(new ToggleClickListener(this, color));

                    contentFrame.addView(colorCell);
                    colorViews.put(Integer.valueOf(color), colorView);
                }
                refreshColors();

                zone.addListener(this);
            } else {
                colorFrame.setVisibility(View.GONE);
            }
        }

        //--------------------------------------------------------------------------
        // Listener

        @Override
        public void onReady(final Zone zone) {
        }

        @Override
        public void onChanged(final Zone zone, final RemoteController.Change what) {
            // Only ROOM_COLOR is handled: the timer under lowerIndex is cancelled, the swatches
            // are redrawn and the switch's on image is retinted with the new color.
            switch (what) {
            case ROOM_COLOR:
                if (colorPicker != null) {
                    colorPicker.cancel(Integer.valueOf(lowerIndex));
                }
                refreshColors();

                if (visibleSwitch != null) {
                    Drawable onDrawable = ResourceUtils.getColoredDrawable(this.zone.getRoomColor(), "cmn_switch_on");
                    visibleSwitch.setOnDrawable(onDrawable);
                }

                break;
            default:
            }
        }

        // --------------------------------------------------------------

        public void release() {
            // Called from clearDeviceCells; it removes the listener, stops every timer and drops
            // the scheduler, after which onChanged skips the cancel.
            this.zone.removeListener(this);
            if (colorPicker != null) {
                colorPicker.cancelAll();
                colorPicker = null;
            }
        }

        //--------------------------------------------------------------------------

        void refreshColors() {
            // Does nothing until bindView has filled colorViews.
            if (zone == null) {
                return;
            }
            for (int i = 0; i < ResourceUtils.getColorCount(); ++i) {
                if (colorViews == null) {
                    break;
                }

                ImageView img = colorViews.get(Integer.valueOf(i));
                if (img == null) {
                    continue;
                }

                Drawable coloredDrawable;
                // The swatch matching the room color is highlighted only when isMain() is true.
                // Example: with room color 2 and isMain() true, index 2 gets
                // setup_colors_highlighted and every other index gets setup_colors_normal.
                if (zone.getRoomColor() == i && zone.isMain()) {
                    coloredDrawable = ResourceUtils.getColoredDrawable(i, "setup_colors_highlighted");
                } else {
                    coloredDrawable = ResourceUtils.getColoredDrawable(i, "setup_colors_normal");
                }
                img.setImageDrawable(coloredDrawable);
                // Rows with isMain() true are fully opaque at 255; other rows use the C005 color
                // value shifted right by 24 bits.
                int alpha = zone.isMain() ? 255 : ResourceUtils.getColor2(R.color.C005) >> 24;
                img.setAlpha(alpha);
            }
        }

        @Override
        public boolean isEnabled() {
            // The row itself is not selectable; interaction goes through its own views.
            return false;
        }
    }
}
