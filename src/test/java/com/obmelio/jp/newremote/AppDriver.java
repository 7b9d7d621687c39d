package com.obmelio.jp.newremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        boolean resumed = true;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    /** Binds the manifest's services to their real instances, then starts the launcher activity. */
    public AppDriver launch() {
        joinWifi();
        bindServices();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle();
        return this;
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
    }

    private void bindServices() {
        try {
            ServiceInfo[] services = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services == null) {
                return;
            }
            for (ServiceInfo info : services) {
                Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
                ComponentName component = new ComponentName(app, type);
                Service service = Robolectric.buildService(type).create().get();
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                        new Intent(app, type), component, service.onBind(new Intent(app, type)));
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int index = indexOf(type);
            while (index >= 0 && stack.size() > index) {
                close(stack.size() - 1);
            }
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup()));
        if (below != null && !below.stopped && !below.controller.get().isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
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
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
                continue;
            }
            if (!removeFinished()) {
                return;
            }
        }
        throw new IllegalStateException("the app keeps starting or finishing activities");
    }

    private boolean removeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                close(i);
                if (top && !stack.isEmpty()) {
                    Screen back = stack.get(stack.size() - 1);
                    if (back.stopped) {
                        back.controller.restart();
                        back.stopped = false;
                    }
                    back.controller.resume();
                    back.resumed = true;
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
            end -= step;
            settle();
        }
    }

    /** @return the activity on top, or null when the app has no screen left */
    public Activity screen() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Taps the view with the given id name (as in R.id) on the current screen. */
    public void tap(String idName) {
        View view = find(idName);
        if (!view.isEnabled()) {
            throw new IllegalStateException(idName + " is disabled");
        }
        view.performClick();
        settle();
    }

    /** Presses the back key on the current screen. */
    public void back() {
        screen().onBackPressed();
        settle();
    }

    /** @return the view with the given id name (as in R.id) on the current screen */
    public View find(String idName) {
        Activity activity = screen();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id != 0 ? activity.findViewById(id) : null;
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    /** @return the name of the screen on top and the views it shows (id, kind, text, state), one a line */
    public String describe() {
        Activity activity = screen();
        if (activity == null) {
            return "(no screen)\n";
        }
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), activity.getResources(), out);
        return out.toString();
    }

    private void describe(View view, Resources res, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = null;
        if (view.getId() != View.NO_ID) {
            try {
                if (res.getResourcePackageName(view.getId()).equals(view.getContext().getPackageName())) {
                    id = res.getResourceEntryName(view.getId());
                }
            } catch (Resources.NotFoundException e) {
                id = null;
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        String state = checkedState(view);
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

    /** on/off of check boxes and of the app's switches (any view with isChecked()) */
    private static String checkedState(View view) {
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked() ? "[on]" : "[off]";
        }
        try {
            Object checked = view.getClass().getMethod("isChecked").invoke(view);
            return Boolean.TRUE.equals(checked) ? "[on]" : "[off]";
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Closes every screen, as when the user leaves the app. */
    public void finish() {
        while (!stack.isEmpty()) {
            close(stack.size() - 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
