/*
 * Hosts the initial-setup web page and bridges it to native state. onCreate adds the page and
 * button fragments; onResume registers the connectivity receiver, attaches the WebView to
 * BridgeHost and schedules a reload, and onPause unregisters the receiver. Native changes reach
 * the page as named events through bridge.notifyEvent, and page queries are served from the
 * handlers array of named Property objects. Location permission and location services are handled
 * through SetupOverlay panels in permissionFrame, the permission callbacks and onActivityResult,
 * ending in a "permission" event.
 */
package jp.selvedex.avsoft.android.initialsetup;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.PermissionHelper;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.api.CommandSink;
import com.obmelio.jp.newremote.api.ConnectionControl;
import com.obmelio.jp.newremote.api.DeviceProvider;
import com.obmelio.jp.newremote.api.RemoteFacade;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public class WebViewActivity extends Activity implements
        WebPageFragment.WebPageListener, WebViewButtonFragment.FragmentListener, WebViewHost {
    /**
     * A named value the page can query: PropertyExistsHandler matches on name and lets fill write
     * the value into the response object.
     */
    abstract static class Property {
        final String name;
        Property(String name) {
            this.name = name;
        }
        abstract void fill(JSONObject json);
    }

    /**
     * The single BridgeHost of this activity; every notifyEvent call here goes through it, and
     * onResume attaches the WebView to it.
     */
    private final JavascriptDriver bridge = new BridgeHost(this);

    /**
     * Panel currently in permissionFrame; showOverlay compares against it, and dismissing the
     * frame does not reset it.
     */
    SetupOverlay overlay = null;

    /**
     * The session and the three interfaces taken from it stay null until bindSession runs; the
     * bridge handlers test devices for null.
     */
    RemoteFacade session;
    ConnectionControl devices;
    DeviceProvider settings;
    CommandSink status;

    FrameLayout permissionFrame;

    /**
     * Last dialog built by showPermissionDialog, kept so that onPause and onActivityResult can
     * dismiss it.
     */
    AlertDialog permissionDialog;

    private final BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);

    Fragment findFragment(int id) { return getFragmentManager().findFragmentById(id); }

    /**
     * Adds the new panel's view at index 0 of permissionFrame, shows the frame and animates from
     * the previous panel's view. Passing null, or the panel that is already current, does nothing.
     * Earlier views stay in the frame until dismissPermissionFrame clears it.
     */
    private void showOverlay(SetupOverlay overlay) {
        InflatedPanel prevPanel = this.overlay;

        if (prevPanel == overlay) return;

        if (overlay != null) {
            this.overlay = overlay;

            View view2 = overlay.createView();

            permissionFrame.addView(view2, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            permissionFrame.setVisibility(View.VISIBLE);

            // prevPanel was read before this.overlay was replaced, so view1 is the outgoing view,
            // or null for the first overlay.
            View view1 = prevPanel == null ? null : prevPanel.getView();
            View view3 = overlay.getView();

            ViewAnimator.slideInFromBottom(permissionFrame, view1, view3, null);
        }
    }

    /**
     * On systems without runtime permissions this always returns true; otherwise it reports
     * whether location services are switched on.
     */
    public boolean needsLocationSetup() {
        if (!PermissionHelper.isRuntimePermissionSupported()) {
            return true;
        }

        boolean providerEnabled = PermissionHelper.isLocationEnabled(this);

        return providerEnabled;
    }

    public boolean isLocationEnabled() { return PermissionHelper.hasFineLocation((Context)this); }

    public boolean isSessionBound() { return session != null; }

    /**
     * The session must be non-null, or the getter calls throw; until this runs, the handlers see
     * devices as null.
     */
    public void bindSession(RemoteFacade session) {
        this.session = session;
        this.devices = session.getConnectionControl();
        this.settings = session.getDeviceProvider();
        this.status = session.getCommandSink();
    }

    public void openLocationSettings() { PermissionHelper.openLocationSettings(this); }

    /**
     * Called from the permission overlay's button; it asks PermissionHelper for the location
     * permission.
     */
    public void openWifiSettings() { PermissionHelper.requestLocationPermission(this); }

    /**
     * The dialog cannot be cancelled, so back presses and outside taps do not close it; its
     * message is two strings joined by a newline.
     */
    public void showPermissionDialog() {
        String msg = ResourceUtils.getStringById(R.string.permission_locationMessage2)
                + "\n"
                + ResourceUtils.getStringById(R.string.permission_locationMessage6);

        DialogInterface.OnClickListener showSettings = new DismissAlertAndLaunchListener(this);

        DialogInterface.OnClickListener dismiss = new DismissAlertListener(this);

        permissionDialog = new AlertDialogBuilder(this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.goto_appinfo), showSettings)
                .setNegativeButton(getString(R.string.close), dismiss)
                .show();
    }

    /**
     * The start URL comes from the launching intent's "URL" extra and is passed to WebPageFragment
     * as the "url" argument; a missing extra gives null.
     */
    private String getUrl() {
        Intent intent = getIntent();

        return intent.getStringExtra("URL");
    }

    /**
     * Runs only on a first start: after recreation the FragmentManager restores both fragments,
     * and adding them again would stack duplicates in the containers.
     */
    private void addFragments() {
        Bundle args = new Bundle();
        args.putString("url", getUrl());
        // webview
        {
            Fragment webPageFragment = new WebPageFragment();
            webPageFragment.setArguments(args);
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_webview_container, webPageFragment, "").commit();
        }
        // webview button fragment
        {
            Fragment webViewButtonFragment = new WebViewButtonFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_webview_button_container, webViewButtonFragment, "")
                    .commit();
        }
    }

    /**
     * Requires the page fragment to be attached already, because a null from findFragment would
     * fail at this call.
     */
    final WebView getWebView() {
        return ((WebPageFragment)findFragment(R.id.fragment_webview_container)).getWebView();
    }

    @Override
    public void onNavigationAction(String action) {
        WebPageFragment fragment =
                (WebPageFragment)findFragment(R.id.fragment_webview_container);
        if (fragment != null) {
            fragment.handleAction(action);
        }
    }

    @Override
    public void setNavigationEnabled(String id, boolean flag) {
        WebViewButtonFragment fragment =
                (WebViewButtonFragment)findFragment(R.id.fragment_webview_button_container);

        if (fragment != null) {
            fragment.setButtonEnabled(id, flag);
        }
    }

    final void notifyAuxDisconnect() {
        JSONObject json = new JSONObject();

        bridge.notifyEvent("aux:disconnect", json);
    }

    final void notifyTcpReceive(String data) {
        JSONObject json = new JSONObject();

        {
            JavascriptDriver.putString(json, "value", data);
        }

        bridge.notifyEvent("tcp:receive", json);
    }

    /**
     * A null argument makes it read the current SSID from the system before sending
     * "change:currentSsid".
     */
    final void notifySsidChanged(String ssid) {
        JSONObject json = new JSONObject();

        {
            JavascriptDriver.putString(json, "value", (ssid == null) ?
                    getCurrentSsid() : ssid);
        }

        bridge.notifyEvent("change:currentSsid", json);
    }

    final ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns an empty string when Wi-Fi is not connected or no connection info is available.
     */
    final String getCurrentSsid() {
        NetworkInfo networkInfo =
                getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (!networkInfo.isConnected()) {
            return "";
        }

        WifiInfo wifiInfo = getWifiManager().getConnectionInfo();

        if (wifiInfo == null) {
            return "";
        }

        // Android wraps an SSID in double quotes when it decodes as text, so "\"Home\"" becomes
        // Home; a value without both quotes comes back unchanged.
        String ssid = wifiInfo.getSSID();

        // Remove double quote at the head and the tail
        return (ssid != null) ? ssid.replaceFirst("^\"(.*)\"$", "$1") : "";
    }

    final WifiManager getWifiManager() {
        return (WifiManager)getSystemService(Context.WIFI_SERVICE);
    }

    final String getAppVersion() {
        PackageManager pm = getPackageManager();

        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {}

        // Joins the versionName and versionCode meta-data strings with no separator: "1.2" and "5"
        // give "1.25", and a missing entry appears as the text "null".
        return appInfo.metaData.getString("versionName") + appInfo.metaData.getString("versionCode");
    }

    /**
     * Joins an SSID as an open network, reusing a saved configuration if one exists and otherwise
     * adding one with no key management. Returns false only when adding fails; once the enable
     * request is made it returns true without waiting for the connection.
     */
    final boolean connectNetwork(String ssid) {
        WifiManager wifiManager = getWifiManager();

        WifiConfiguration config = findConfiguredNetwork(ssid);

        int netId;
        if (config == null) {
            config = new WifiConfiguration();
            // Saved configurations keep SSIDs in double quotes, the same form
            // findConfiguredNetwork compares against.
            config.SSID = "\"" + ssid + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

            netId = wifiManager.addNetwork(config);
        }
        else {
            netId = config.networkId;
        }

        if (netId < 0) return false;

        // Now connect to the network.
        // Before it is necessary to disable other networks.
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();

        for (WifiConfiguration c : configs) {
            wifiManager.disableNetwork(c.networkId);
        }

        wifiManager.disconnect();

        // When the second parameter is specified as false, Android is
        // not assured to connect the specified network.
        wifiManager.enableNetwork(netId, true);
        wifiManager.saveConfiguration();

        return true;
    }

    /**
     * Returns the first saved configuration whose SSID equals the quoted argument, or null for a
     * null SSID or when there is no saved list.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        if (ssid == null) return null;

        WifiManager wifiManager = getWifiManager();
        String ssidString = "\"" + ssid + "\"";

        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) return null;

        for (WifiConfiguration c : configs) {
            if (ssidString.equals(c.SSID)) { return c; }
        }

        return null;
    }

    /**
     * Calls enableNetwork with disableOthers false on every saved network and then saves, which
     * undoes the exclusive selection that connectNetwork makes.
     */
    private void disableSavedNetworks() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();

        if (configurations != null) {
            for (WifiConfiguration conf : configurations) {
                wifiManager.enableNetwork(conf.networkId, false);
            }
        }

        wifiManager.saveConfiguration();
    }

    /**
     * Chooses the panel: without fine-location permission it shows the permission overlay; with
     * the permission but services off on a runtime-permission system, needsLocationSetup is false
     * and the source overlay is shown; otherwise the frame is hidden.
     */
    final void showSetupOverlay() {
        SetupOverlay newOverlay;

        if (!isLocationEnabled()) {
            newOverlay = new SetupOverlay.PermissionOverlay(this);
        }
        else if (!needsLocationSetup()) {
            newOverlay = new SetupOverlay.SourceOverlay(this);
        }
        else {
            // Only hides the frame; its child views and the overlay field are kept.
            permissionFrame.setVisibility(View.GONE);
            return;
        }

        showOverlay(newOverlay);
    }

    final void notifySsidListChanged() {
        JSONObject json = new JSONObject();

        bridge.notifyEvent("change:ssidList", json);
    }

    /**
     * Rotation is measured from the display's natural orientation: 90 or 270 degrees gives
     * "landscape", and 0 or 180 gives "portrait".
     */
    final String getOrientation() {
        Display display = getWindowManager().getDefaultDisplay();

        int rotation = display.getRotation();

        String orientation = (rotation == Surface.ROTATION_90
                || rotation == Surface.ROTATION_270
                ) ? "landscape" : "portrait";

        return orientation;
    }

    /**
     * True while showSetupOverlay would still show a panel, that is, when the permission is
     * missing or services are off on a runtime-permission system.
     */
    final boolean needsPermissionSetup() {
        return !PermissionHelper.hasFineLocation((Context)this) || !needsLocationSetup();
    }

    /**
     * Returns whether the frame was visible before clearing it, so onKeyDown can let a back press
     * close the frame instead of reaching the page.
     */
    private boolean dismissPermissionFrame() {
        boolean visible = false;

        if (permissionFrame != null) {
            visible = permissionFrame.getVisibility() == View.VISIBLE;

            permissionFrame.removeAllViews();
            permissionFrame.setVisibility(View.GONE);
        }

        return visible;
    }

    /**
     * Sends a "permission" event with value true to the page, then hides the frame without
     * removing its views.
     */
    private void onPermissionGranted() {
        JSONObject json = new JSONObject();

        JavascriptDriver.putBoolean(json, "value", true);

        bridge.notifyEvent("permission", json);

        permissionFrame.setVisibility(View.GONE);
    }

    /**
     * Reads the whole notice.txt asset, and the stream's toString decodes it with the platform
     * default charset. An IOException or InterruptedException is printed and gives an empty
     * string; the input is passed to closeQuietly in every case, even when it is still null.
     */
    final String readNotice() {
        InputStream input = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            input = getAssets().open("notice.txt");
            NetUtils.copyStream(input, output);

            return output.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            NetUtils.closeQuietly(input);
        }

        return "";
    }

    static void log(String message) {
        System.out.println("[InitialSetup] " + message);
    }

    private final CachedAssetLoader<Areas> areaCache = Areas.createCache();

    /**
     * Loads shared_area/Area.json through the cache made by Areas.createCache, passing this
     * activity.
     */
    public final Areas getAreas() {
        return areaCache.get(this, "shared_area/Area.json");
    }

    /**
     * Each name here is a property name the page asks for. PropertyExistsHandler scans this array
     * in order and stops at the first match, so a repeated name would hide the later entry.
     */
    final Property[] handlers = new Property[] {
            new HtmlLanguageHandler(this, "lang"),

            new CountryCodeHandler(this, "locale"),

            new OsVersionHandler(this, "osVersion"),

            new DeviceTypeHandler(this, "screenType"),

            new ActivityValueHandler(this, "nativeVersion"),

            new AppNameHandler(this, "appName"),

            new FalseValueHandler(this, "debug"),

            new NetworkStateHandler(this, "wanReachable"),

            new WifiScanResultsHandler(this, "ssidList"),

            new CurrentSsidHandler(this, "currentSsid"),

            new ModelNameHandler(this, "orientation"),

            new SettingValueHandler(this, "notice"),

            new IpAddressHandler(this, "ipAddress"),

            new NoopFillHandlerA(this, "basic"),

            new ProductCodeHandler(this, "areas"),

            new NoopFillHandlerB(this, "deviceList"),

            new RegionCodeHandler(this, "brand"),

            new NetworkOnlineHandler(this, "hasPermission"),
    };

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Any result dismisses the permission dialog first. Request 104 counts only once fine
        // location is granted: it shows the source overlay while services are off on
        // runtime-permission systems, and otherwise reports the grant. Request 108 reports the
        // grant once services are on.
        if (permissionDialog != null) permissionDialog.dismiss();
        switch (reqCode) {
            case 104:
                if (!PermissionHelper.hasFineLocation((Context)this)) {
                    // no op
                    break;
                }
                if (PermissionHelper.isRuntimePermissionSupported() &&
                        !PermissionHelper.isLocationEnabled(this) ) {
                    showOverlay(new SetupOverlay.SourceOverlay(this));
                    break;
                }

                onPermissionGranted();
                break;
            case 108:
                if (!PermissionHelper.isLocationEnabled(this)) {
                    // no op
                    break;
                }

                onPermissionGranted();
                break;
            default:
                // no op
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web_view_activity);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // savedInstanceState is non-null only on recreation, so the button container is hidden
        // here only on a first start.
        if (savedInstanceState == null) {
            addFragments();
            findViewById(R.id.fragment_webview_button_container).setVisibility(View.GONE);
        }

        this.permissionFrame = (FrameLayout)findViewById(R.id.permission_frame);
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        switch (code) {
            case KeyEvent.KEYCODE_BACK:
                // Back always returns true, so the key never finishes the activity here: a visible
                // permission frame is closed, and otherwise the page gets "android:key:back".
                if (!dismissPermissionFrame()) {
                    JSONObject json = new JSONObject();

                    bridge.notifyEvent("android:key:back", json);
                }
                return true;
            default:
                return super.onKeyDown(code, event);
        }
    }

    @Override
    public void onPause() {
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);

        // Saved networks are re-enabled on every pause, after any exclusive connection made
        // through connectNetwork.
        disableSavedNetworks();

        if (permissionDialog != null) permissionDialog.dismiss();

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int reqCode, String permissions[], int[] grantResults) {
        // permissions and grantResults are parallel arrays walked with one index, and the last
        // ACCESS_FINE_LOCATION entry decides. For request 100 a grant follows the same
        // overlay-or-grant choice as onActivityResult; a refusal shows the dialog unless
        // shouldExplainLocation is true.
        boolean fineLocationGranted = false;

        int index = 0;
        for (String permission : permissions) {
            int result = grantResults[index++];

            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                fineLocationGranted = result == PackageManager.PERMISSION_GRANTED;
            }
        }

        switch (reqCode) {
            case 100:
                if (fineLocationGranted) {
                    if (PermissionHelper.isRuntimePermissionSupported() &&
                            !PermissionHelper.isLocationEnabled(this)) {
                        showOverlay(new SetupOverlay.SourceOverlay(this));
                        break;
                    }

                    onPermissionGranted();
                    break;
                }
                else if (PermissionHelper.shouldExplainLocation(this)) break;

                showPermissionDialog();
                break;
            default:
                // no op
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        {
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

            this.registerReceiver(connectivityReceiver, intentFilter);
        }

        {
            // Attached on every resume using the page fragment's current WebView.
            bridge.attachWebView(getWebView());
        }

        AnalyticsTracker.getInstance().trackScreen(this, "InitialSetup");

        Handler h = new Handler();
        // The reload runs half a second later on the main thread's Looper, after the bridge has
        // been attached.
        h.postDelayed(new ReloadWebViewRunnable(this), 500);
    }

}
