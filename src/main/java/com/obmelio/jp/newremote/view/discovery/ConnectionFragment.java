/*
 * Builds the connection side drawer. onViewReady creates a fixed list of menu cells, each wrapping
 * a MenuEntry that holds either an activity class or a ClickAction, and sizes the list to fit
 * them. Initial enabled states come from DeviceManager's standby, Wi-Fi and setup SSID flags.
 * onAppReady recomputes them through refreshMenuItems and then registers the fragment as a device
 * listener, which onPause removes again. The dialog field holds the confirmation dialog currently
 * shown; the dialog listeners clear it and onPause dismisses it.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.BaseFragment;
import com.obmelio.jp.newremote.view.PrivacySettingActivity;
import com.obmelio.jp.newremote.view.manualip.DeviceFoundHintActivity;
import com.obmelio.jp.newremote.view.manualip.ManualIpActivity;
import com.obmelio.jp.newremote.view.settings.LicenseActivity;
import com.obmelio.jp.newremote.view.settings.MenuKit;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.jp.newremote.view.widget.FlickFrame;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Side drawer fragment shows the connection menu.
 */
public class ConnectionFragment extends BaseFragment implements DeviceManager.DeviceListener {



    /**
     * Interface of click action of a cell.
     */
    interface ClickAction {
        /** Run the cell action. */
        void perform();
    }


    /**
     * Entry info of a menu cell.
     */
    static class MenuEntry {

        /**
         * Title resource ID.
         */
        private final int titleRes;

        /**
         * Activity class to open.
         */
        private final Class activityClass;

        /**
         * Action to run onclick.
         */
        private final ClickAction action;

        /**
         * Create menu entry.
         *
         * @param titleRes title resource ID.
         * @param activityClass open this activity on cell click.
         */
        public MenuEntry(final int titleRes, final Class activityClass, final ClickAction action) {
            // Every entry built in onViewReady sets exactly one of activityClass and action and
            // passes null for the other.
            this.titleRes = titleRes;
            this.activityClass = activityClass;
            this.action = action;
        }

        /**
         * Run the onclick action.
         */
        public void invokeAction() {
            // A null action makes this a no-op, so entries that only open an activity can call it
            // without harm.
            if (action != null) {
                action.perform();
            }
        }

        /**
         * Null for entries that run an action instead of opening an activity.
         */
        Class getActivityClass() {
            return activityClass;
        }

        int getTitleRes() {
            return titleRes;
        }
    }

    /**
     * Currently shown confirmation dialog.
     */
    AlertDialog dialog;

    private ConnectionMenuItem initialSetupItem;
    private ConnectionMenuItem noDeviceItem;
    private ConnectionMenuItem demoItem;
    private ConnectionMenuItem groupResetItem;
    /**
     * Reset to false at the start of onViewReady each time the menu is rebuilt.
     */
    boolean menuReady;
    private ConnectionMenuItem privacyItem;
    private ConnectionMenuItem manualSearchItem;



    /**
     * Internal menu item class.
     */
    class ConnectionMenuItem implements com.obmelio.jp.newremote.view.settings.MenuKit.MenuItem {

        /**
         * Explicit handle on the owning fragment for code that holds only the item.
         */
        final ConnectionFragment fragment = ConnectionFragment.this;

        /**
         * Menu entry object.
         */
        final MenuEntry entry;

        /**
         * True if pressed, false otherwise.
         */
        boolean pressed;

        /**
         * Menu name.
         */
        private TextView nameView;


        /**
         * Is menu enabled.
         */
        boolean enabled;

        /**
         * Create menu item object.
         *
         * @param entry menu entry.
         * @param enabled enable/disable item.
         */
        ConnectionMenuItem(final MenuEntry entry, final boolean enabled) {
            this.entry = entry;
            this.enabled = enabled;
        }

        /**
         * nameView is only assigned in bindView, so calling this before the cell has been bound
         * throws NullPointerException.
         */
        public void setTitle(int title) {
            this.nameView.setText(title);
        }

        @Override
        public void bindView(final int position, final View view) {

            // The adapter may bind an item more than once; each bind caches the latest text view,
            // reapplies the stored enabled state and clears the pressed flag.
            nameView = (TextView) view.findViewById(R.id.menu_name);
            nameView.setText(ResourceUtils.getStringById(entry.getTitleRes()));
            nameView.setEnabled(enabled);
            // A new touch listener is attached on every bind, so a recycled view never keeps a
            // listener for another item.
            view.setOnTouchListener(new CellTouchListener(this));
            pressed = false;
        }

        /**
         * Stores the state so a later bindView keeps it, and updates the current view at once;
         * like setTitle, this needs a prior bindView.
         */
        public void setEnabledState(boolean enabledState) {
            this.enabled = enabledState;
            nameView.setEnabled(enabledState);
        }

        @Override
        public boolean isEnabled() {
            // Returns true whatever the enabled field holds, so the enabled flag only changes how
            // the name text looks.
            return true;
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_sidedrawer_menu_cell_connection;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflator, final ViewGroup container, final Bundle savedState) {
         // attachToRoot is false because the fragment framework adds the returned view to the
         // container itself.
         return inflator.inflate(R.layout.fragment_sidedrawer_connection, container, false);
    }

    /**
     * Set list view height to content.
     *
     * @param list list view.
     */
    private void setListHeightToContent(final ListView list) {
        Adapter adapter = list.getAdapter();
        int totalHeight = 0;

        final int listWidth =  list.getWidth();
        // AT_MOST width lets each row wrap text as it would inside the list; UNSPECIFIED height
        // lets each row report its full natural height.
        final int desiredWidth = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter inflate a fresh row for measuring,
            // separate from the rows the list shows.
            View listItem = adapter.getView(i, null, list);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = list.getLayoutParams();
        // Adds one divider between each pair of rows. For example, three 48 px rows with a 2 px
        // divider give 144 + 2 × 2 = 148 px, so the list needs no scrolling.
        params.height = totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
        list.setLayoutParams(params);
        list.requestLayout();
    }

    /**
     * Asks the activity to close the side drawer.
     */
    final void startDeviceSearch() {

        // The cast requires the host to be a ConnectionActivity; the call is skipped when the
        // fragment is detached.
        if (getActivity() != null) {
            ((ConnectionActivity)getActivity()).tryCloseSideDrawer(new ResetFlagListener(this));
        }
    }

    /**
     * Show app reset dialog.
     */
    final void showResetAppDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(getString(R.string.appResetTitle));
        // Kept in dialog so onPause can dismiss it; the reset, cancel and dismiss listeners each
        // receive this fragment.
        dialog = builder.setMessage(getString(R.string.appResetMessage))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.reset), new ResetAppClickListener(this))
                .setNegativeButton(getString(R.string.cancel), new DismissListener(this))
                .setOnCancelListener(new CancelListener(this))
                .show();
    }

    /**
     * Show confirm dialog for reseting avr groups.
     */
    final void showResetGroupDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(getString(R.string.sd_groupResetMessage));
        // Stored in the same field as the app reset dialog, so at most one of them is tracked at a
        // time.
        dialog = builder.setCancelable(true)
                .setPositiveButton(getString(R.string.sd_groupResetButton), new NegativeClickListener(this))
                .setNegativeButton(getString(R.string.cancel), new DismissClickListener(this))
                .setOnCancelListener(new GroupResetDialogCancelListener(this))
                .show();
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the dialog from outliving the paused screen; the field is cleared
        // so the dialog is not dismissed twice.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Pairs with addDeviceListener in onAppReady, so group callbacks arrive only while the
        // fragment is resumed.
        DeviceManager.getInstance().removeDeviceListener(this);
        super.onPause();
    }

    @Override
    public void onViewReady(final View view, final Bundle savedInstanceState) {
        final DeviceManager manager = DeviceManager.getInstance();
        float density = getResources().getDisplayMetrics().density;
        // Converts the flick threshold from dp to pixels; at density 2.0 a flick must travel 100
        // px.
        float distance = 50 * density;

        FlickFrame frame = (FlickFrame) view.findViewById(R.id.flick_frame);
        frame.setDistance(distance);
        frame.setListener(new FlickListener(this));

        final ListView list = (ListView) view.findViewById(R.id.menu_list);
        TextView version = (TextView) view.findViewById(R.id.version_label);
        version.setText(String.format("%s (%s)",
                ResourceUtils.getStringById(R.string.appVersionNumber),
                ResourceUtils.getStringById(R.string.appVersionSub)));
        menuReady = false;

        // Enabled only when Wi-Fi is connected and the manager is not in standby.
        initialSetupItem = new ConnectionMenuItem(new MenuEntry(R.string.sd_initialSetup,
                null,
                new OpenWebViewCallback(this)),
                !manager.isStandby() && manager.isWifiConnected());
        // Enabled unless the phone is on the setup SSID.
        noDeviceItem = new ConnectionMenuItem(
                new MenuEntry(R.string.sd_noDevice,
                DeviceFoundHintActivity.class,
                        null),
                !manager.isSetupSsid());
        manualSearchItem = new ConnectionMenuItem(
                new MenuEntry(R.string.sd_manualSearch,
                        ManualIpActivity.class,
                        null),
                !manager.isStandby() && manager.isWifiConnected());
        // Unlike the items above, this needs only one of the two conditions: standby or a Wi-Fi
        // connection.
        groupResetItem = new ConnectionMenuItem(new MenuEntry(R.string.sd_groupReset,
                null,
                new ReconnectCallback(this)),
                manager.isStandby() || manager.isWifiConnected() );
        // The title follows isStandby, showing the exit label while it is true and the enter label
        // otherwise; the cell itself is always enabled.
        demoItem = new ConnectionMenuItem(new MenuEntry(
                manager.isStandby() ? R.string.exitDemoMode : R.string.setDemoMode,
                null,
                new ToggleCallback(this, manager)),
                true);
        privacyItem = new ConnectionMenuItem(new MenuEntry(R.string.privacySettings, PrivacySettingActivity.class, null), true);
        // Insertion order below is the order in which the cells appear in the drawer.
        final List<MenuKit.MenuItem> events = new ArrayList<>();
        events.add(initialSetupItem);
        events.add(noDeviceItem);
        events.add(manualSearchItem);
        events.add(demoItem);
        events.add(new ConnectionMenuItem(new MenuEntry(R.string.sd_resetApp,
                null,
                new UpdateCallback(this)),
                true));
        events.add(privacyItem);
        events.add(new ConnectionMenuItem(new MenuEntry(R.string.sd_licenseInfo, LicenseActivity.class, null), true));
        events.add(groupResetItem);

        // Skipped when detached; the adapter gets the application context so it does not hold on
        // to the activity.
        if (getActivity() != null) {
            MenuKit.MenuAdapter adapter = new MenuKit.MenuAdapter(getActivity().getApplicationContext(), events);
            list.setAdapter(adapter);
            // Runs after setAdapter because the measuring loop reads its rows from the list's
            // adapter.
            setListHeightToContent(list);
        }
    }

    @Override
    public void onDevicesChanged(DeviceManager manager) {

    }

    @Override
    public void onDeviceAdded(DeviceManager manager, RemoteController device) {
    }

    @Override
    public void onDeviceStateChanged(DeviceManager manager, RemoteController device, RemoteConnection.ConnectionState newState) {

    }

    @Override
    public void onVisibleAdded(List<Zone> added, List<Integer> visibleIds) {
        // Group reset is enabled only while the manager reports at least one group;
        // onVisibleUpdated applies the same rule.
        groupResetItem.setEnabledState(DeviceManager.getInstance().getGroupCount() > 0);
    }

    @Override
    public void onDeviceMoved(DeviceManager manager, List<RemoteController> list, int index) {
    }

    @Override
    public void onVisibleUpdated(List<com.obmelio.jp.newremote.audio.Zone> zones, List<Integer> visibleIds) {

        groupResetItem.setEnabledState(DeviceManager.getInstance().getGroupCount() > 0);
    }

    @Override
    public void onVisibleRemoved(List<Integer> ids) {
    }

    /**
     * Needs onViewReady to have built the items and the adapter to have bound them. For example,
     * demo off, Wi-Fi on and not on the setup SSID enables manual search, no device and initial
     * setup alike.
     */
    public void refreshMenuItems(boolean isDemoMode) {
        boolean wifiConnected = DeviceManager.getInstance().isWifiConnected();
        boolean connectedToAvr = DeviceManager.getInstance().isSetupSsid();
        demoItem.setTitle(isDemoMode ? R.string.exitDemoMode : R.string.setDemoMode);

        // Stricter than in onViewReady: manual search is also disabled while the phone is on the
        // setup SSID.
        manualSearchItem.setEnabledState((!isDemoMode && wifiConnected && !connectedToAvr));

        noDeviceItem.setEnabledState(!connectedToAvr);

        // Same condition as the initial state, with the demo flag in place of isStandby.
        initialSetupItem.setEnabledState(!isDemoMode && wifiConnected);

        groupResetItem.setEnabledState(DeviceManager.getInstance().getGroupCount() > 0);
    }

    @Override
    public void onAppReady() {
        // Uses isStandby as the demo flag, refreshing the items before the listener is added, so a
        // callback always finds the items already updated.
        refreshMenuItems(DeviceManager.getInstance().isStandby());
        DeviceManager.getInstance().addDeviceListener(this);
    }
}
