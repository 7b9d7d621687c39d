package com.obmelio.jp.newremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obmelio.jp.newremote.api.ConnectionManager;
import com.obmelio.jp.newremote.audio.DeviceCache;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.SelectedGroupPage;
import com.obmelio.jp.newremote.device.playback.UpnpDeviceRegistry;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.view.discovery.ConnectionActivity;
import com.obmelio.jp.newremote.view.discovery.InitialSettingsActivity;
import com.obmelio.jp.newremote.view.discovery.PrivacyPolicyActivity;
import com.obmelio.jp.newremote.view.main.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import lwa.LoginWithAmazon;
import receiver.Receiver;
import remote.aux.WebSetup;
import updateserver.UpdateServer;

/**
 * Runs the app under Robolectric the way Android starts it: the Application (Robolectric makes it from the
 * manifest before a test starts), the manifest's services bound for real, then the launcher activity. The main
 * looper is driven on the fake clock, and every activity the app starts is created, and every activity it
 * finishes is destroyed, so the screens follow each other as on a phone. Used by the start command
 * ({@link StartApp}) and by the tests.
 */
public class AppDriver {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    private int bridgeCalls;
    /** The update server stand-in of {@link #launchTo}, or null. */
    private UpdateServer updates;
    /** The Application of the last launch in this JVM. */
    private static Application lastApp;

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * setup() leaves a new screen resumed.
         */
        boolean resumed = true;
        boolean stopped;
        /** Its request code, when the screen below started it for a result (else -1). */
        int requestCode = -1;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    /**
     * Binds the manifest's services to their real instances, then starts the launcher activity. The first launch
     * with a new Application (Robolectric makes one per test) is a new process of the app; a later one in the same
     * test is the user opening the app again while its process lives.
     */
    public AppDriver launch() {
        // lastApp is static and Robolectric makes a new Application per test, so a differing one
        // means a new process. It is set before newAuxOutput, which uses this test's app.
        if (lastApp != app) {
            newProcess();
            lastApp = app;
            newAuxOutput();
        }
        // Wi-Fi and the service bindings are set up on every launch, before the launcher activity
        // is started.
        joinWifi();
        bindServices();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle();
        return this;
    }

    /**
     * Starts the app against the receiver stand-in, set up as a user's: the receiver's address to discover, an update
     * server with no notices (stopped by {@link #finish}), the licence and the analytics question answered. Waits up
     * to 15 s until the connection screen lists the receiver's zone, doing the receiver's initial settings and
     * accepting its privacy policies on the way.
     */
    public AppDriver launchTo(Receiver receiver) throws IOException {
        // The directory stays empty, so the update server has no notices to offer.
        File none = Files.createTempDirectory("no-notices").toFile();
        none.deleteOnExit();
        updates = UpdateServer.start(none, 0);
        answeredSettings(receiver.getAddress(), updates.getUrl());
        launch();
        // The condition is checked every 100 ms, so it also answers each setup screen as it comes
        // up.
        runUntil("the receiver's zone", () -> {
            if (screen() instanceof InitialSettingsActivity) {
                tap("complete_button");
            } else if (screen() instanceof PrivacyPolicyActivity && shown("accept")) {
                tap("accept");
            }
            // The zone button can be shown while still disabled. Wait until it is enabled, since
            // tap refuses a disabled view.
            return screen() instanceof ConnectionActivity && shown("button_room") && find("button_room").isEnabled();
        }, 15000);
        return this;
    }

    /**
     * A user's settings: the licence and the analytics question answered, the search for receivers and the update
     * checks pointed at these addresses.
     */
    public static void answeredSettings(String discoveryAddress, String updateServerUrl) {
        SettingsStore settings = SettingsStore.getInstance();
        settings.setDiscoveryAddress(discoveryAddress);
        settings.setUpdateServerUrl(updateServerUrl);
        settings.setEulaAccepted(true);
        settings.setAnalyticsSettingFinished(true);
    }

    /** Opens the side menu of the screen and touches its entry. */
    public AppDriver sideMenu(String entry) {
        tap("sidemenu_button");
        runFor(500);
        touch(entry);
        return this;
    }

    /** Opens the remote of the zone the connection screen lists (its button_room): the remote screen. */
    public AppDriver openRemote() {
        tap("button_room");
        runUntilScreen(MainActivity.class, 10000);
        return this;
    }

    /** @return whether the current screen shows the view with the given id name (see {@link #find}) */
    private boolean shown(String idName) {
        try {
            return find(idName).isShown();
        } catch (IllegalArgumentException notYet) {
            return false;
        }
    }

    /**
     * The app's singletons outlive a test in Robolectric's shared class loader, but a new process starts without
     * the receivers the last one knew: the last device manager sleeps, and it and the UPnP registry (which holds
     * the last zone and renderer) are dropped; the device cache and the selected group page are emptied.
     */
    public static void newProcess() {
        try {
            // These lines read the private static fields "instance" and "started" by name.
            // Renaming either field ends in an IllegalStateException here.
            Field instance = DeviceManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            DeviceManager last = (DeviceManager) instance.get(null);
            Field started = DeviceManager.class.getDeclaredField("started");
            started.setAccessible(true);
            // Only a manager that was started is put to sleep.
            if (last != null && started.getBoolean(last)) {
                last.sleep();
            }
            // The fields are cleared so the next process does not reuse the last one's objects.
            instance.set(null, null);
            Field registry = UpnpDeviceRegistry.class.getDeclaredField("instance");
            registry.setAccessible(true);
            registry.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DeviceCache.getInstance().reset();
        SelectedGroupPage.getInstance().clear();
    }

    /** The phone is on a Wi-Fi network, with this machine's loopback address (the stand-ins listen on loopback). */
    private void joinWifi() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadowInfo = shadowOf(info);
        shadowInfo.setInetAddress(InetAddress.getLoopbackAddress());
        shadowInfo.setSSID("stand-in");
        shadowInfo.setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        shadowOf(wifi).setConnectionInfo(info);
        // as the connectivity service reports it; its scans find it and one other network (the setup wizard lists them)
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // One network on the 2437 MHz (2.4 GHz) band and one on 5180 MHz (5 GHz).
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("stand-in", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                ShadowScanResult.newInstance("Home-5G", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -60, 5180)));
    }

    /** The setup wizard's AUX output: the last process's sound ends, this process's Application makes its own. */
    private void newAuxOutput() {
        try {
            Field aux = ConnectionManager.class.getDeclaredField("manager");
            aux.setAccessible(true);
            // The last session is stopped before the field is cleared, because afterwards nothing
            // holds it.
            WebSetup last = (WebSetup) aux.get(ConnectionManager.getInstance());
            if (last != null) {
                last.stopSession();
            }
            aux.set(ConnectionManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ConnectionManager.getInstance().initialize(app);
    }

    private void bindServices() {
        try {
            ServiceInfo[] services = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            // The package has no services.
            if (services == null) {
                return;
            }
            for (ServiceInfo info : services) {
                Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
                ComponentName component = new ComponentName(app, type);
                // Each manifest service is created once per launch. A bind to it gets the binder
                // its onBind returned.
                Service service = Robolectric.buildService(type).create().get();
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                        new Intent(app, type), component, service.onBind(new Intent(app, type)));
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void start(Intent intent) {
        // An intent with no explicit component, or with one in another package, is recorded and
        // kept off the stack.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            // another app's screen (the browser for a web page, the Alexa app...): the phone opens it outside the app
            outside.add(intent);
            // Login with Amazon, where the phone has it (LoginWithAmazon.install): the user signs in there
            Intent signedIn = LoginWithAmazon.answer(app, intent);
            // answer gives null when there is nothing to sign in with, and then no intent follows.
            if (signedIn != null) {
                app.startActivity(signedIn);
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // a singleTask screen already in the stack is brought back: the screens above it close, it takes the intent
        boolean singleTask = launchMode(intent) == ActivityInfo.LAUNCH_SINGLE_TASK && indexOf(type) >= 0;
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || launchMode(intent) == ActivityInfo.LAUNCH_SINGLE_TOP || singleTask;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTask) {
            int index = indexOf(type);
            // This closes the screens above the found one. With singleTop the found screen stays;
            // otherwise it closes too and a new one is made. Example: stack A,B,C with a CLEAR_TOP
            // intent for A: singleTop leaves A; without it the stack is emptied and a new A
            // starts.
            while (index >= 0 && stack.size() > index + (singleTop ? 1 : 0)) {
                close(stack.size() - 1);
            }
        }
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The match is on the exact class, not on subclasses.
        if (singleTop && top != null && top.controller.get().getClass() == type) {
            // a singleTop screen already on top takes the intent (onPause or onRestart, onNewIntent, onResume)
            if (top.resumed) {
                top.controller.pause();
            }
            if (top.stopped) {
                top.controller.restart();
                top.stopped = false;
            }
            top.controller.newIntent(intent);
            top.controller.resume();
            top.resumed = true;
            return;
        }
        // This is the screen being covered, the same one as top above.
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        int requestCode = -1;
        // This drains the covered screen's for-result queue up to the first entry whose intent
        // filterEquals this one (action, data, type, component, categories; not extras). Entries
        // before it are dropped.
        for (ShadowActivity.IntentForResult started; below != null
                && (started = shadowOf(below.controller.get()).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.filterEquals(intent)) {
                requestCode = started.requestCode;
                break;
            }
        }
        // setup() takes the new screen through create, start and resume before the one below is
        // stopped.
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup()));
        stack.get(stack.size() - 1).requestCode = requestCode;
        // A covered screen that is finishing is not stopped here; close() stops it when
        // removeFinished takes it off.
        if (below != null && !below.stopped && !below.controller.get().isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    private int launchMode(Intent intent) {
        try {
            return app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // A component the package manager does not know counts as the standard launch mode.
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Restarts (if stopped) and resumes a screen that comes back on top. */
    private static void bringBack(Screen screen) {
        if (screen.stopped) {
            screen.controller.restart();
            screen.stopped = false;
        }
        screen.controller.resume();
        screen.resumed = true;
    }

    private int indexOf(Class<? extends Activity> type) {
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).controller.get().getClass() == type) {
                return i;
            }
        }
        return -1;
    }

    /** Takes a screen off the stack and destroys it, through the states it has not passed yet. */
    private void close(int index) {
        Screen screen = stack.remove(index);
        if (screen.resumed) {
            screen.controller.pause();
        }
        if (!screen.stopped) {
            screen.controller.stop();
        }
        screen.controller.destroy();
    }

    /** Runs what is due on the main looper and follows the activities started and finished meanwhile. */
    public void settle() {
        // Each round starts one activity or closes one finished screen, and ends once neither
        // happens. 100 rounds is the cap for an app that never settles.
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
                // The loop idles again before looking for finished screens, so the new screen's
                // posted work runs first.
                continue;
            }
            if (!removeFinished()) {
                return;
            }
        }
        throw new IllegalStateException("the app keeps starting or finishing activities");
    }

    private boolean removeFinished() {
        // Screens are scanned from the top down, and only one is removed per call.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                Screen done = stack.get(i);
                close(i);
                // The result goes in only when the finished screen was on top and was started for
                // a result. It is delivered before bringBack, so onActivityResult runs before
                // onResume.
                if (top && !stack.isEmpty() && done.requestCode >= 0) {
                    // its result goes to the screen that started it for one (onActivityResult)
                    Activity finished = done.controller.get();
                    shadowOf(stack.get(stack.size() - 1).controller.get()).callOnActivityResult(done.requestCode,
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                if (top && !stack.isEmpty()) {
                    bringBack(stack.get(stack.size() - 1));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the given time pass on the main looper (handler delays, polls) and on the wall clock (the app's
     * TimerScheduler runs java.util.Timer threads that post to the main looper), following the screens.
     */
    public void runFor(long millis) {
        // Time passes in steps of at most 50 ms: the real sleep lets Timer threads post, then the
        // looper's clock moves by the same step. Example: runFor(120) takes steps of 50, 50 and
        // 20.
        long end = millis;
        while (end > 0) {
            long step = Math.min(end, 50);
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            if (screen() != null) {
                // a frame of the screen: the views that scroll by themselves (a pager turning its page) move on
                computeScroll(screen().getWindow().getDecorView());
                // window() is the dialog when one is shown; otherwise the screen's decor view is
                // passed a second time.
                computeScroll(window());
            }
            end -= step;
            settle();
        }
    }

    /** What drawing a frame does for the view and those within it that are shown: their scroll moves on. */
    private static void computeScroll(View view) {
        // Views that are not VISIBLE are skipped along with everything inside them.
        if (view.getVisibility() == View.VISIBLE) {
            view.computeScroll();
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** @return the intents the app sent to other apps' screens (a web page in the browser...), oldest first */
    public List<Intent> outside() {
        return outside;
    }

    /** @return the activity on top, or null when the app has no screen left */
    public Activity screen() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Taps the view with the given id name (as in R.id) on the current screen. */
    public void tap(String idName) {
        View view = find(idName);
        // performClick would run the listener even on a disabled view, so the check keeps a tap to
        // what a finger could press.
        if (!view.isEnabled()) {
            throw new IllegalStateException(idName + " is disabled");
        }
        view.performClick();
        settle();
    }

    /**
     * Taps the view that shows the given text (or has it as its description, as a logo) on the current screen or its
     * dialog, one the user sees first, and of those the first that takes the tap: a cell of a list or grid gets its
     * item click, anything else goes to the nearest clickable view around the text.
     */
    public void pick(String text) {
        List<View> views = showing(window(), text);
        if (views.isEmpty()) {
            throw new IllegalArgumentException("no \"" + text + "\" on " + screen().getClass().getSimpleName());
        }
        // First each match is tried, seen ones first, as long as something acts on it. Only if
        // none takes the tap is the first match clicked regardless.
        if (views.stream().noneMatch(view -> click(view, true))) {
            click(views.get(0), false);
        }
        settle();
    }

    /**
     * Clicks the view, else the nearest view around it that takes a click (a list row with its own click listener,
     * This Device's song rows, takes it itself; a list cell gets its list's item click).
     * @param taken only if it acts on it: a list cell only where its list acts on that cell (a click listener, the
     * cell enabled), nothing if no view around takes it
     * @return whether it was clicked
     */
    private static boolean click(View view, boolean taken) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return true;
            }
            // A list cell gets its list's item click, and the walk up ends there.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                // getPositionForView gives a negative position for a view it does not hold, and
                // enabled() rejects that.
                if (taken && (list.getOnItemClickListener() == null || !enabled(list, position))) {
                    return false;
                }
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return true;
            }
            if (v.isClickable()) {
                v.performClick();
                return true;
            }
        }
        return false;
    }

    /** @return whether the list acts on a finger on that cell (a heading is no item) */
    private static boolean enabled(AdapterView<?> list, int position) {
        // Adapters that are not ListAdapters have every position enabled.
        return position >= 0
                && (!(list.getAdapter() instanceof ListAdapter) || ((ListAdapter) list.getAdapter()).isEnabled(position));
    }

    /**
     * Touches what shows the given text (or has it as its description), as a finger does (down, then up): for the
     * cells and keys that act on touch events rather than clicks. Of the views the user sees first, the first that
     * takes the touch: the event goes to the text's view, else to the nearest view around it that takes it.
     * Without such a text, the view with that id name (see {@link #find}) is touched at its top left corner.
     */
    public void touch(String text) {
        List<View> views = showing(window(), text);
        if (views.stream().noneMatch(view -> press(view, true))) {
            // With no view showing the text, find treats it as an id name and throws
            // IllegalArgumentException if there is none.
            press(views.isEmpty() ? find(text) : views.get(0), false); // keys and bars that show no text, by id name
        }
        settle();
    }

    /**
     * A finger down and up at the view's top left corner: the event goes to the view, else to the nearest view
     * around it that takes it, at that same place.
     * @param taken only if it acts on it: not past a list cell its list does not act on (a heading)
     * @return whether a view took it
     */
    private static boolean press(View view, boolean taken) {
        long now = SystemClock.uptimeMillis();
        // The point is (1,1) in the view's own coordinates. On each step up it is moved into the
        // parent's: plus the view's left/top, minus the parent's scroll. Example: left 30 in a
        // parent scrolled by 10 turns x 1 into 21.
        float x = 1;
        float y = 1;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (taken && v instanceof AdapterView
                    && !enabled((AdapterView<?>) v, ((AdapterView<?>) v).getPositionForView(view))) {
                return false;
            }
            if (v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))) {
                v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return true;
            }
            x += v.getLeft() - (v.getParent() instanceof View ? ((View) v.getParent()).getScrollX() : 0);
            y += v.getTop() - (v.getParent() instanceof View ? ((View) v.getParent()).getScrollY() : 0);
        }
        return false;
    }

    /**
     * Scrolls the lists of the current screen (or its dialog), as a finger does, until a cell shows the text.
     * @throws IllegalArgumentException if no cell shows it
     */
    public void scrollTo(String text) {
        List<AbsListView> lists = new ArrayList<>();
        collect(window(), AbsListView.class, lists);
        for (AbsListView list : lists) {
            // Positions are selected one at a time, settling after each so the list lays out its
            // cells, until the text appears.
            for (int position = 0; findText(window(), text) == null && position < list.getCount(); position++) {
                list.setSelection(position);
                settle();
            }
        }
        if (findText(window(), text) == null) {
            throw new IllegalArgumentException("no \"" + text + "\" on " + screen().getClass().getSimpleName());
        }
    }

    /** Adds the shown views of that kind (lists, pagers, web pages), not those within one found, in order. */
    private static <T extends View> void collect(View view, Class<T> kind, List<T> found) {
        // Nothing inside a view that was found is searched, so a list within a list is not
        // collected.
        if (kind.isInstance(view) && view.isShown()) {
            found.add(kind.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), kind, found);
            }
        }
    }

    /**
     * Draws a finger across the middle of the pager the user sees (the connection screen's zones, the inputs' tabs)
     * by half its width: to the left turns to the next page, to the right to the one before.
     */
    public void swipe(boolean left) {
        List<ViewPager> pagers = new ArrayList<>();
        collect(window(), ViewPager.class, pagers);
        // Pagers whose middle is hidden, such as those on a page turned away, are left out.
        pagers.removeIf(pager -> !seen(pager));
        if (pagers.isEmpty()) {
            throw new IllegalArgumentException("no pages to turn on " + screen().getClass().getSimpleName());
        }
        int[] at = new int[2];
        pagers.get(0).getLocationInWindow(at);
        int width = pagers.get(0).getWidth();
        // The swipe starts at the pager's middle and moves half its width: to the left is
        // -width/2.
        stroke(window(), at[0] + width / 2f, at[1] + pagers.get(0).getHeight() / 2f, (left ? -width : width) / 2f, 0);
    }

    /**
     * Draws a finger from the middle of what shows the name (its text or description, as {@link #pick} finds it),
     * else of the view with that id name (see {@link #find}), by (dx, dy) pixels across the window.
     */
    public void drag(String name, float dx, float dy) {
        View view = findText(window(), name);
        view = view != null ? view : find(name);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        stroke(window(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, dx, dy);
    }

    /** A finger drawn across the view (the window: what lies there takes it), from (x, y) by (dx, dy) in ten steps. */
    public void stroke(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves 20 ms apart, settling after each, then the finger lifts at 250 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE,
                    x + step * dx / 10, y + step * dy / 10, 0));
            settle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    /** @return the first view that shows the text (see {@link #showing}), or null */
    private static View findText(View view, String text) {
        List<View> views = showing(view, text);
        return views.isEmpty() ? null : views.get(0);
    }

    /**
     * @return the views that show the text, or have it as their description (a logo), those the user sees
     * (see {@link #seen}) first
     */
    private static List<View> showing(View root, String text) {
        List<View> views = new ArrayList<>();
        collectText(root, text, views);
        // List.sort is stable and false sorts first, so seen views come first and each group keeps
        // the tree order.
        views.sort(Comparator.comparing(view -> !seen(view)));
        return views;
    }

    private static void collectText(View view, String text, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || view.getContentDescription() != null && text.equals(view.getContentDescription().toString())) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text, views);
            }
        }
    }

    /**
     * @return whether the user sees the view: it is shown, and its middle lies in what the window and the views
     * around it show (not on a page of a pager turned away, a tab not chosen, nor scrolled out)
     */
    private static boolean seen(View view) {
        Rect visible = new Rect();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getGlobalVisibleRect is false when the view is clipped away entirely. Otherwise the
        // view's middle must lie in the visible part.
        return view.isShown() && view.getGlobalVisibleRect(visible)
                && visible.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /** Draws the view with the given id name (as in R.id) once, as the screen draws it. */
    public void draw(String idName) {
        View view = find(idName);
        // A bitmap cannot have a zero side, so a view not laid out yet is drawn on 1x1.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Presses the back key on the current screen. */
    public void back() {
        screen().onBackPressed();
        settle();
    }

    /** Long-presses the view with the given id name (as in R.id). */
    public void hold(String idName) {
        find(idName).performLongClick();
        settle();
    }

    /** Presses and releases a hardware key (KeyEvent.KEYCODE_..., e.g. KEYCODE_VOLUME_UP) on the current screen. */
    public void key(int keyCode) {
        screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
    }

    /** Types the text into the text field with the given id name (replacing what it holds), as the keyboard does. */
    public void type(String idName, String text) {
        TextView field = (TextView) find(idName);
        field.requestFocus();
        field.setText(text);
        settle();
    }

    /**
     * Makes a call of the web page on the screen (the setup wizard's) to the app's bridge, as its script does
     * (Robolectric's WebView runs no script): loads "native:" + the URL-encoded {"command", "cbkey", "args"}.
     * The page keeps the app's answers and events ({@link WebPageShadow}).
     * @param args the call's arguments (JSON), or null for none
     * @return the call's cbkey (its answer's key)
     */
    public String bridge(String command, String args) {
        // cbkeys run cb1, cb2 and so on per driver, so each call's answer can be told apart.
        String cbkey = "cb" + ++bridgeCalls;
        // args goes in unquoted and must be valid JSON. The command is quoted by JSONObject.quote.
        String call = "{\"command\":" + JSONObject.quote(command) + ",\"cbkey\":\"" + cbkey + "\",\"args\":"
                + (args != null ? args : "{}") + "}";
        go("native:" + Uri.encode(call));
        return cbkey;
    }

    /**
     * Has the web page on the screen go to a URL, as a link or a redirect on it: the app's WebViewClient takes it
     * first (a bridge call "native:..." as the page makes it, the redirect of a sign-in page), else the page loads it.
     */
    public void go(String url) {
        List<WebView> pages = new ArrayList<>();
        collect(window(), WebView.class, pages);
        if (pages.isEmpty()) {
            throw new IllegalArgumentException("no web page on " + screen().getClass().getSimpleName());
        }
        WebView page = pages.get(0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The client's true means it handled the URL, and then the page does not load it.
        if (client == null || !client.shouldOverrideUrlLoading(page, url)) {
            page.loadUrl(url);
        }
        settle();
    }

    /** Plugs an audio cable into the phone's headphone jack (or pulls it out), as Android announces it. */
    public void plug(boolean in) {
        // In ACTION_HEADSET_PLUG, "state" is 1 for plugged and 0 for unplugged.
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", in ? 1 : 0));
        settle();
    }

    /**
     * Lets time pass (as {@link #runFor}) until the condition holds, e.g. until the connection screen has found
     * the receiver stand-in and the next screen is up.
     * @throws AssertionError naming what did not come, with the screen shown, after timeoutMillis
     */
    public void runUntil(String what, BooleanSupplier condition, long timeoutMillis) {
        // The condition is checked before any waiting, then after every 100 ms. Example: a 15000
        // ms timeout allows 150 steps before the AssertionError.
        for (long waited = 0; !condition.getAsBoolean(); waited += 100) {
            if (waited >= timeoutMillis) {
                throw new AssertionError("no " + what + " after " + timeoutMillis + " ms on\n" + describe());
            }
            runFor(100);
        }
    }

    /** Lets time pass until a screen of the given type is on top (see {@link #runUntil}). */
    public <T extends Activity> T runUntilScreen(Class<T> type, long timeoutMillis) {
        runUntil(type.getSimpleName(), () -> type.isInstance(screen()), timeoutMillis);
        return type.cast(screen());
    }

    /** The window the user acts on: the dialog shown over the current screen, else the screen itself. */
    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it shows and belongs to the current screen. One left
        // over from an earlier screen is ignored.
        if (dialog != null && dialog.isShowing()
                && (dialog.getOwnerActivity() == screen() || activityOf(dialog.getContext()) == screen())) {
            return dialog.getWindow().getDecorView();
        }
        return screen().getWindow().getDecorView();
    }

    /** The activity a context stands for (a dialog built on the screen holds it under its theme wrapper), or null. */
    private static Activity activityOf(Context context) {
        // A dialog's context wraps the activity under a theme wrapper, so wrappers are peeled
        // until an activity or a plain context is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * @return the view with the given id name (as in R.id, or "outer/inner", outer an id name or the text of a list
     * cell) on the current screen (its dialog first)
     */
    public View find(String idName) {
        Activity activity = screen();
        int slash = idName.lastIndexOf('/');
        // A slash at index 0 does not split the name; the whole string is then looked up as an id
        // name.
        if (slash > 0) {
            // "outer/inner": the view inner within the first view outer (ids that repeat in the cells of a list);
            // an outer that is no id name is a text: the inner nearest to it, within the closest view around it
            // that holds one, not past its list cell ("Net Standby/setting_switch", a form's "Username/text_box")
            String outer = idName.substring(0, slash);
            int innerId = activity.getResources().getIdentifier(idName.substring(slash + 1), "id", activity.getPackageName());
            // outer is taken as text only when it is not an id name of the package.
            View text = activity.getResources().getIdentifier(outer, "id", activity.getPackageName()) == 0
                    ? findText(window(), outer) : null;
            // The walk climbs from the text until a view holds inner, without passing a list cell
            // (a child of an AdapterView).
            while (text != null && text.findViewById(innerId) == null && text.getParent() instanceof View
                    && !(text.getParent() instanceof AdapterView)) {
                text = (View) text.getParent();
            }
            // When the text is not found, find(outer) runs and throws if outer names no view
            // either.
            View inner = (text != null ? text : find(outer)).findViewById(innerId);
            if (inner == null) {
                throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
            }
            return inner;
        }
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // The dialog is searched first, then the screen, so an id in both resolves to the dialog's
        // view.
        View view = id != 0 ? window().findViewById(id) : null;
        if (view == null && id != 0) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        // An id that appears more than once can match a hidden copy first.
        if (!seen(view)) {
            // the id repeats (cells of a list, pages): the one the user sees, else one shown
            View shown = findShown(window(), id, true);
            shown = shown != null ? shown : findShown(window(), id, false);
            view = shown != null ? shown : view;
        }
        return view;
    }

    private static View findShown(View view, int id, boolean seen) {
        if (view.getId() == id && (seen ? seen(view) : view.isShown())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id, seen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** @return the name of the screen on top and the views it shows (id, kind, text, state), one a line */
    public String describe() {
        Activity activity = screen();
        if (activity == null) {
            return "(no screen)\n";
        }
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), activity.getResources(), out);
        if (window() != activity.getWindow().getDecorView()) {
            out.append("  -- dialog --\n");
            describe(window(), activity.getResources(), out);
        }
        return out.toString();
    }

    private void describe(View view, Resources res, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = null;
        if (view.getId() != View.NO_ID) {
            try {
                // Only the app's own ids are named; framework ids such as android:id/content are
                // left out.
                if (res.getResourcePackageName(view.getId()).equals(view.getContext().getPackageName())) {
                    id = res.getResourceEntryName(view.getId());
                }
            } catch (Resources.NotFoundException e) {
                id = null;
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : label(view);
        String state = checkedState(view);
        if (state == null && view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap picture = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            state = "[picture " + picture.getWidth() + "x" + picture.getHeight() + "]";
        }
        // Views with no id, no text and no state are not listed, but their children still are.
        if (id != null || !text.isEmpty() || state != null) {
            out.append("  ").append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (!text.isEmpty()) {
                out.append(" \"").append(text.replace("\n", "\\n")).append('"');
            }
            if (state != null) {
                out.append(' ').append(state);
            }
            if (!view.isEnabled()) {
                out.append(" (disabled)");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), res, out);
            }
        }
    }

    /** what a view that is no TextView shows as text: its getText() (the app's ScrollLabel), else its description */
    private static String label(View view) {
        try {
            // This is any public getText() method found through reflection. A view without one
            // falls back to its description.
            Object text = view.getClass().getMethod("getText").invoke(view);
            return text != null ? text.toString() : "";
        } catch (ReflectiveOperationException e) {
            return view.getContentDescription() != null ? view.getContentDescription().toString() : "";
        }
    }

    /** on/off of check boxes and of the app's switches (any view with isChecked()) */
    private static String checkedState(View view) {
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked() ? "[on]" : "[off]";
        }
        try {
            Object checked = view.getClass().getMethod("isChecked").invoke(view);
            // A return value that is not Boolean.TRUE reads as off.
            return Boolean.TRUE.equals(checked) ? "[on]" : "[off]";
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Closes every screen, as when the user leaves the app, and stops the update server of {@link #launchTo}. */
    public void finish() {
        closeScreens();
        if (updates != null) {
            updates.stop();
            updates = null;
        }
    }

    private void closeScreens() {
        while (!stack.isEmpty()) {
            close(stack.size() - 1);
        }
        // The looper is idled so work posted by the destroyed screens runs now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user leaves the app and its process ends, then starts it again: a new process with the files and settings kept. */
    public AppDriver restart() {
        // Screens close before newProcess, while the last device manager still exists.
        closeScreens();
        newProcess();
        try {
            // the new process's Application starts its own device manager (RemoteApplication.initSession)
            Field session = app.getClass().getDeclaredField("session");
            session.setAccessible(true);
            session.set(app, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return launch();
    }
}
